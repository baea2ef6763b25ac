/*
 * Handles a tracking rule's SiteInfo. When the SiteInfo has a non-empty smallImage and the
 * referrer-change flag is set, it puts smallImage into the tab API's aflt, stores the result and
 * clears the flag.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.lanvilin.SiteInfo;
import app.log.Logger2;
import app.support.Helpers;

import rx.functions.Action1;

public final class AfltTrackingUpdater implements Action1 {
    public final AppPrefs prefs;
    public final TabsApi trackingData;

    @Override
    public void call(Object siteInfoObj) {
        KeyValueStore keyValueStore = this.prefs;
        TabsApi tabsApi = this.trackingData;
        SiteInfo siteInfo = (SiteInfo) siteInfoObj;
        // A null or empty smallImage, or an unset flag, leaves both stored values untouched.
        if (!TextUtils.isEmpty(siteInfo.smallImage) && keyValueStore.getBoolean("key_aflt_changed_by_referrer", false)) {
            StringBuilder sb = new StringBuilder();
            sb.append("_");
            sb.append(siteInfo.smallImage);
            sb.append("_");
            // For example, aflt "x_org_y" with smallImage "ab" becomes "x_ab_y". Every "_org_" in
            // the aflt is replaced.
            String customAflt = tabsApi.getAflt().replace("_org_", sb.toString());
            keyValueStore.putString2("key_aflt", customAflt);
            // Once the flag is cleared, later SiteInfo emissions leave the stored aflt alone until
            // something sets the flag again.
            keyValueStore.putBoolean2("key_aflt_changed_by_referrer", false);
            Logger2.infoWithVerbosity(Helpers.appendTwoTexts(new StringBuilder(), "Aflt was changed according to Tracking rule to: ", customAflt), "TRACKING", Logger2.LogVerbosity.DEFAULT);
        }
    }

    public AfltTrackingUpdater(AppPrefs appPrefs, TabsApi trackingData) {
        this.prefs = appPrefs;
        this.trackingData = trackingData;
    }
}
