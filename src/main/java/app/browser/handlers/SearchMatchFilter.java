package app.browser.handlers;

import java.util.Locale;

import app.lanvilin.SiteInfo;

/**
 * Matches a site against the captured query, ignoring case.
 */
public final class SearchMatchFilter implements m.r.g_2 {
  public final String query;

  public SearchMatchFilter(String query) {
    this.query = query;
  }

  @Override
  public final Object call(Object object) {
    String query = this.query;

    SiteInfo siteInfo = (SiteInfo) object;

    // Locale.US keeps the lowercasing free of locale rules. The site description must not be null.
    return g.r.e.a.f(query, siteInfo.title).toLowerCase(Locale.US).contains(siteInfo.description.toLowerCase(Locale.US));
  }
}
