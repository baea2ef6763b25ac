/*
 * One-shot install-referrer report. The first time it receives site info, it sends an install
 * event with the info's thumbnail as the referrer parameter, or logs a warning if that value is
 * empty. It then sets a preference flag so every later call does nothing.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.lanvilin.SiteInfo;
import app.log.Logger2;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import rx.functions.Action1;

public final class InstallReferrerTracker implements Action1 {
    public final AppPrefs prefs;
    public final EventTracker tracker;

    public InstallReferrerTracker(AppPrefs appPrefs, EventTracker eventTracker) {
        this.prefs = appPrefs;
        this.tracker = eventTracker;
    }

    @Override // rx.functions.Action1
    public final void call(Object data) {
        // AppPrefs is used here only through its KeyValueStore methods.
        KeyValueStore keyValueStore = this.prefs;
        EventTracker eventTracker = this.tracker;
        SiteInfo siteInfo = (SiteInfo) data;
        if (!keyValueStore.getBoolean("key_install_referrer_analytics", false)) {
            if (!TextUtils.isEmpty(siteInfo.thumbnail)) {
                eventTracker.trackAction(AnalyticsCategory.INSTALL, AnalyticsEvent.REFERRER_.setParameter(siteInfo.thumbnail));
            } else {
                Logger2.warnWithDetails("There is not AnalyticsKey for current rule", "TRACKING");
            }
            // The flag is set even when no event was sent, so a missing key is never retried.
            keyValueStore.putBoolean2("key_install_referrer_analytics", true);
        }
    }
}
