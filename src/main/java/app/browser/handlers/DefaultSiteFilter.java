/*
 * Singleton predicate over site entries. The match is exact and case-sensitive, and a null
 * description throws instead of returning false.
 */
package app.browser.handlers;

import app.lanvilin.SiteInfo;

import rx.functions.Func1;

/**
 * Matches entries whose description is "$DEFAULT$"
 */
public final class DefaultSiteFilter implements Func1<SiteInfo, Boolean> {

  public final static DefaultSiteFilter instance = new DefaultSiteFilter();

  @Override
  public Boolean call(SiteInfo siteInfo) {
    return siteInfo.description.equals("$DEFAULT$");
  }
}
