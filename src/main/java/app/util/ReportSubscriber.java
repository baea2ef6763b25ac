/*
 * Reports the outcome of sending a report to the user and to analytics. Success shows a toast,
 * logs, and tracks REPORT_SENT. Failure shows an error toast, tracks REPORT_FAILED, and logs the
 * exception. Both events carry the report type as extra data under "type".
 */
package app.util;

import app.browser.handlers.EventTracker;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.log.Logger2;

import iron.web.jalepano.browser.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportSubscriber extends LoggingSubscriber<Boolean> {

    public final EventTracker reporter;
    public final String reportType;

    /**
     * logCat becomes the report type sent with each analytics event.
     */
    public ReportSubscriber(EventTracker reporter, String logCat) {
        super();
        this.reporter = reporter;
        this.reportType = logCat;
    }

    @Override
    public void	onError(Throwable e) {
        BrowserUtils.showToast(R.string.error_sending_report);
        JSONObject exData = new JSONObject();
        // put declares a checked JSONException; if it is thrown, the event is still tracked with
        // empty extra data.
        try {
            exData.put("type", this.reportType);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        reporter.trackAction( AnalyticsCategory.REPORT,
                AnalyticsEvent.REPORT_FAILED.setExData(exData));

        // Offline failures are not logged; the toast and tracking still happen.
        if (CommonUtils.isOnline())
            Logger2.exceptionWithVerbosity(e, "Error sending report", "SESSION", Logger2.LogVerbosity.DEFAULT);
    }


    @Override
    public void	onNext(Boolean aBoolean) {
        BrowserUtils.showToast(R.string.report_sent);
        Logger2.infoWithVerbosity("Report is sent", "SESSION", Logger2.LogVerbosity.DEFAULT);
        JSONObject exData = new JSONObject();
        try {
            exData.put("type", this.reportType);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        reporter.trackAction(AnalyticsCategory.REPORT,
                AnalyticsEvent.REPORT_SENT.setExData(exData));
    }
}
