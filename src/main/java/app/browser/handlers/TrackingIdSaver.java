package app.browser.handlers;

import app.lanvilin.SiteInfo;

/**
 * Stores the matched site's id under the tracking_id preference.
 */
public final class TrackingIdSaver implements m.r.b {
  public final AppPrefs prefs;

  public TrackingIdSaver(AppPrefs prefs) {
    this.prefs = prefs;
  }

  @Override
  public final void call(Object object) {
    prefs.putString2("tracking_id", ((SiteInfo) object).id);
  }
}
