/*
 * Rx mapping step that turns a looked-up SiteInfo into a Boolean and updates preferences on the
 * way.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.lanvilin.SiteInfo;

import rx.functions.Func1;

public final class InstallReportHandler implements Func1 {
    public final AppPrefs prefs;

    public InstallReportHandler(AppPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public final Object call(Object arg) {
        AppPrefs prefs = this.prefs;
        SiteInfo site = (SiteInfo) arg;
        Boolean result;
        if (site == null) {
            // With no site, key_install_report_sent is set to true and FALSE is emitted.
            prefs.putBoolean("key_install_report_sent", true);
            result = Boolean.FALSE;
        } else {
            if (!TextUtils.isEmpty(site.title)) {
                // A non-empty title is stored as the referrer encode mode. An empty title leaves
                // the earlier stored value untouched.
                prefs.putString("key_referrer_encode_mode", site.title);
            }
            result = Boolean.TRUE;
        }
        return result;
    }
}
