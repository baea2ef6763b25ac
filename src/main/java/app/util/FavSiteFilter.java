/*
 * Accepts a file when DataCleaner.isProtectedFile reports it for the site's URL, passing the fixed
 * arguments true, true and -1.
 */
package app.util;

import com.web.browser.ui.models.FavSiteDataItem;

import java.io.File;
import java.io.FileFilter;

public final class FavSiteFilter implements FileFilter {
  public final FavSiteDataItem site;

  @Override
  public final boolean accept(File file) {
    return DataCleaner.isProtectedFile(file, site.getUrl(), true, true, -1);
  }

  public FavSiteFilter(FavSiteDataItem site) {
    this.site = site;
  }
}
