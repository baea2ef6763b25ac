package app.browser.handlers;

import android.text.TextUtils;

import app.lanvilin.SiteInfo;

public final class InstallReportFilter implements m.r.g_2<SiteInfo, m.h_2<Boolean>> {
    public final AppPrefs prefs;
    public final ReferrerTracker referrerTracker;

    public InstallReportFilter(AppPrefs prefs, ReferrerTracker referrerTracker) {
        this.prefs = prefs;
        this.referrerTracker = referrerTracker;
    }

    @Override
    public m.h_2 call(SiteInfo referrer) {
        // At most 10 reports are attempted, counted in prefs; with no referrer or the cap reached,
        // reporting is skipped.
        if (!TextUtils.isEmpty(referrer.referrer) && prefs.getInt("key_install_report_count", 0) < 10) {
            String installReferrer = referrer.referrer;
            return new m.s.e.i_2<>(installReferrer)
                    .e(InstallReferrerParamsFunc.instance)
                    .h(new InstallReportRequestFunc(referrerTracker))
                    .d(InstallReportCheck.instance)
                    .f(referrerTracker.reportService::reportInstall)
                    .k(2L)
                    .h(new InstallReportResultFunc(referrerTracker));
        } else {
            // Skipping still marks the report as sent, so the stream emits true without a request.
            prefs.putBoolean2("key_install_report_sent", true);
            return new m.s.e.i_2<>(Boolean.TRUE);
        }
    }
}
