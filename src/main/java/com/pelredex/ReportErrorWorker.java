/*
 * Sends error reports from a background worker and builds device-tagged diagnostic records. The
 * static reportError checks the tracking flag in the shared ReportStore, packs the reason with
 * device and connection details into JSON, and hands it to the reporter for the tracking table.
 * doWork parses a JSON string from its input data and posts it through sendReport, and every
 * failure path feeds back into reportError instead of failing the work.
 */
package com.pelredex;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.reporter.DataReporter;
import app.reporter.NetworkHelper;
import app.reporter.ReporterFactoryHolder;
import app.reporter.ReporterLog;
import app.reporter.ReportStore;
import app.reporter.SendResult;

import app.util2.AppUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportErrorWorker extends Worker {

    /**
     * Shared settings store, fetched once per worker; sendReport reads the endpoint for each
     * report from it.
     */
    public ReportStore config;

    public ReportErrorWorker(Context context,  WorkerParameters params) {
        super(context, params);
        this.config = ReportStore.getInstance(context);
    }

    /**
     * Does nothing when tracking is disabled. Any exception while building or sending is caught
     * and only logged, so the catch blocks that call this cannot raise a second failure.
     */
    public static void reportError(Context context, String reason) {
        // Settings and reporter are looked up through the context held by the factory holder, not
        // the caller's context.
        Context ctx = ReporterFactoryHolder.getInstance(context).contextHolder.context;
        boolean trackingEnabled = ReportStore.getInstance(ctx).trackingEnabled;
        if (trackingEnabled) {
            String tracking_table = ReportStore.getInstance(ctx).trackingTable;
            ReporterLog.log("ContentValues", "TRACKING ERROR TO: " + tracking_table + " / " + ReportStore.getInstance(ctx).trackingName, 4);
            DataReporter reporter = ReporterFactoryHolder.getInstance(ctx).getReporter(tracking_table);
            try {
                // UTC with a literal Z suffix and English locale keeps the timestamp text
                // independent of device time zone and language.
                SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'", Locale.ENGLISH);
                dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                JSONObject jsonData = new JSONObject();
                jsonData.put("details", reason);
                jsonData.put("timestamp", dateFormatGmt.format(Calendar.getInstance().getTime()));
                jsonData.put("sdk_version", "2.1");
                NetworkInfo networkInfo = NetworkHelper.getInstance(ctx).getNetworkInfo();
                // Stays unknown when there is no network info or the network is not connected.
                String connection = "unknown";
                if (networkInfo != null && networkInfo.isConnected()) {
                    connection = networkInfo.getTypeName();
                }
                jsonData.put("connection", connection);
                jsonData.put("platform", "Android");
                int sdk = Build.VERSION.SDK_INT;
                jsonData.put("os", String.valueOf(sdk));
                jsonData.put("api_version", Build.VERSION.RELEASE);
                jsonData.put("manufacturer", Build.MANUFACTURER);
                jsonData.put("model", Build.MODEL);

                Locale locale;
                // Locale lists exist from API 24 and their first entry is the primary locale;
                // older releases only have the single deprecated field.
                if (sdk >= Build.VERSION_CODES.N) {
                    locale = ctx.getResources().getConfiguration().getLocales().get(0);
                } else {
                    //noinspection deprecation
                    locale = ctx.getResources().getConfiguration().locale;
                }
                jsonData.put("locale", locale.toString());

                reporter.sendReportNow(jsonData);
            } catch (Exception e) {
                ReporterLog.log("ContentValues", "Failed to reportData error: "+e, 4);
            }
        }
    }

    @NonNull
    @Override
    public Worker.Result doWork() {
        try {
            // A missing input key yields null, which is handled by the else branch.
            String errorData = getInputData().getString("EXTRA_REPORT_JSON");
            if (errorData != null) {
                JSONObject errorReport = new JSONObject(errorData);
                sendReport(errorReport);
            } else {
                String msg = "Failed to report error json is null";
                ReporterLog.log(ReportErrorWorker.class.getSimpleName(), msg, 2);
                // A missing payload is itself reported, wrapped in a NullPointerException so it is
                // formatted like the other failures.
                reportError(getApplicationContext(), ReporterLog.formatError(new NullPointerException("Error data is null"), msg));
            }
        } catch (IOException e) {
            String msg = new StringBuilder().append("Error sending error report:").append(e.toString()).toString();
            reportError(getApplicationContext(), ReporterLog.formatError(e, msg));
        } catch (JSONException e) {
            String msg = "Failed to create message";
            ReporterLog.log(ReportErrorWorker.class.getSimpleName(), new StringBuilder().append(msg).append(e).toString(), 2);
            reportError(getApplicationContext(), ReporterLog.formatError(e, msg));
        } catch (Exception e) {
            String msg = "Failed to report error";
            ReporterLog.log(ReportErrorWorker.class.getSimpleName(), msg, 2);
            reportError(getApplicationContext(), ReporterLog.formatError(e, msg));
        }
        // Success is returned on every path, failures included, so WorkManager does not retry this
        // work.
        return new Worker.Result.Success();
    }

    /**
     * Posts the JSON text to the endpoint the settings give for its table field. A non-success
     * result is only logged, while an IOException propagates to doWork.
     */
    public final void sendReport(JSONObject jsonToSend) throws IOException {
        SendResult result = AppUtils.sendReportData(
                jsonToSend.toString(), config.getEndpoint(jsonToSend.optString("table")));
        if (result != SendResult.SUCCESS) {
            ReporterLog.log(this.getClass().getSimpleName(), "Failed to send error report to server", 2);
        }
    }
}
