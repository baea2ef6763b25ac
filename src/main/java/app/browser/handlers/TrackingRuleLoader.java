/*
 * Builds a SiteInfo for the tracking rule at an emitted index by reading six strings from the
 * remote config. Each string sits under the path "tracking/rules/<index>/<field>".
 */
package app.browser.handlers;

import app.lanvilin.SiteInfo;

import rx.functions.Func1;

public final class TrackingRuleLoader implements Func1 {
    public final ReferrerTracker ruleSource;

    @Override
    public Object call(Object index1) {
        ReferrerTracker tracker = this.ruleSource;
        Integer index = (Integer) index1;
        // For example, index 2 reads "tracking/rules/2/id". The field name is joined on before
        // formatting, so the single %s is filled only by the index.
        String id = tracker.remote.getConfig().getString(String.format("tracking/rules/%s/" + SITE_INFO_ID, index));
        String encoding = tracker.remote.getConfig().getString(String.format("tracking/rules/%s/" + SITE_INFO_ENC, index));
        String referrerToken = tracker.remote.getConfig().getString(String.format("tracking/rules/%s/" + SITE_INFO_REFTOKEN, index));
        String postBackUrl = tracker.remote.getConfig().getString(String.format("tracking/rules/%s/" + SITE_INFO_POST_BACK, index));
        String analyticsKey = tracker.remote.getConfig().getString(String.format("tracking/rules/%s/" + SITE_INFO_ANALYTICS_KEY, index));
        String afltKey = tracker.remote.getConfig().getString(String.format("tracking/rules/%s/" + SITE_INFO_AFLT, index));
        // The argument order must match SiteInfo's constructor: id, encoding, referrer token,
        // post-back url, analytics key, aflt key.
        return new SiteInfo(id, encoding, referrerToken, postBackUrl, analyticsKey, afltKey);
    }

    public TrackingRuleLoader(ReferrerTracker referrerTracker) {
        this.ruleSource = referrerTracker;
    }

    /**
     * Field names that end each rule's config path.
     */
    private static final String SITE_INFO_AFLT = "afltKey";
    private static final String SITE_INFO_ANALYTICS_KEY = "analyticsKey";
    private static final String SITE_INFO_ENC = "encoding";
    private static final String SITE_INFO_ID = "id";
    private static final String SITE_INFO_POST_BACK = "postBackUrl";
    private static final String SITE_INFO_REFTOKEN = "referrerToken";
}
