/*
 * Decides whether to report an app install for a referrer. With a url under the cap, it builds an
 * Rx chain that filters the referrer params, turns them into a request url, logs it, sends it
 * through the tracker's config and maps the response to a Boolean. Otherwise it emits true at
 * once.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.lanvilin.SiteInfo;

import rx.Observable;
import rx.functions.Func1;

public final class InstallReportFilter implements Func1<SiteInfo, Observable<Boolean>> {
    public final AppPrefs prefs;
    public final ReferrerTracker referrerTracker;

    public InstallReportFilter(AppPrefs prefs, ReferrerTracker referrerTracker) {
        this.prefs = prefs;
        this.referrerTracker = referrerTracker;
    }

    @Override
    public Observable call(SiteInfo referrer) {
        // At most 10 reports are attempted, counted in prefs; with no postback url or the cap reached,
        // reporting is skipped.
        if (!TextUtils.isEmpty(referrer.url) && prefs.getInt("key_install_report_count", 0) < 10) {
            String installReferrer = referrer.url;
            return Observable.just(installReferrer)
                    .filter(InstallReferrerParamsFunc.instance)
                    .map(new InstallReportRequestFunc(referrerTracker))
                    .doOnNext(TrackingUrlLogger.INSTANCE)
                    .flatMap(url -> referrerTracker.config.reportInstall((String) url))
                    .retry(2L)
                    .map(new TrackingResponseHandler(referrerTracker));
        } else {
            // Skipped reporting is still recorded as sent.
            prefs.putBoolean2("key_install_report_sent", true);
            return Observable.just(Boolean.TRUE);
        }
    }
}
