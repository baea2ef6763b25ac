/*
 * Accepts favicon_Small_ files modified within the last 60 days, and nothing when skipRecent is
 * true; a file touched 10 days ago passes, one touched 61 days ago does not.
 */
package app.util;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.TimeUnit;

public final class RecentFaviconFilter implements FileFilter {
  public final boolean skipRecent;

  @Override
  public final boolean accept(File child) {
    return !skipRecent &&
        child.getName().startsWith("favicon_Small_")
        && child.lastModified() > System.currentTimeMillis()
        - TimeUnit.DAYS.toMillis(60L);
  }

  public RecentFaviconFilter(boolean skipRecent) {
    this.skipRecent = skipRecent;
  }
}
