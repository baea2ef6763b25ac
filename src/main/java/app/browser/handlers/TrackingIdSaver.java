/*
 * Stores the id of each site it receives under the tracking_id preference, so a later item
 * overwrites an earlier one.
 */
package app.browser.handlers;

import app.lanvilin.SiteInfo;

import rx.functions.Action1;

public final class TrackingIdSaver implements Action1 {
  public final AppPrefs prefs;

  public TrackingIdSaver(AppPrefs prefs) {
    this.prefs = prefs;
  }

  @Override
  public final void call(Object object) {
    prefs.putString2("tracking_id", ((SiteInfo) object).id);
  }
}
