/*
 * Predicate that lowercases, in Locale.US, the result of CommonUtils.decodeUrl applied to the
 * query and the site's title. It accepts the site when that text contains the site's lowercased
 * description.
 */
package app.browser.handlers;

import java.util.Locale;

import app.common.CommonUtils;
import app.lanvilin.SiteInfo;

import rx.functions.Func1;

public final class SearchMatchFilter implements Func1 {
  public final String query;

  public SearchMatchFilter(String query) {
    this.query = query;
  }

  @Override
  public final Object call(Object object) {
    String query = this.query;

    SiteInfo siteInfo = (SiteInfo) object;

    return CommonUtils.decodeUrl(query, siteInfo.title).toLowerCase(Locale.US).contains(siteInfo.description.toLowerCase(Locale.US));
  }
}
