package com.pelredex;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.reporter.ReportAction;
import app.reporter.ReportDatabase;
import app.reporter.ReportStore;
import app.reporter.ReporterLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker that stores one report handed over by DataReporter.enqueueReport (input
 * EXTRA_REPORT_JSON, a {"table", "data"} envelope, and EXTRA_REPORT_ACTION_ENUM_ORDINAL, a
 * ReportAction ordinal), counts it against the flood limits and schedules the send worker: after
 * a delay for ENQUEUE, at once for POST_SYNC.
 */
public class ReportSaveWorker extends Worker {

    /** Delay of the batch send after an enqueued report, in milliseconds. */
    public static final int SEND_DELAY_MILLIS = 30000;

    public ReportSaveWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Stores the envelope's data under its table. Returns false when the envelope has no table.
     */
    public static boolean save(ReportDatabase db, JSONObject envelope) {
        String table = envelope.optString("table");
        if (table.isEmpty()) {
            ReporterLog.log(ReportSaveWorker.class.getSimpleName(), "Report without table dropped", 2);
            return false;
        }
        Object data = envelope.opt("data");
        db.insertReport(table, String.valueOf(data));
        return true;
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String json = getInputData().getString("EXTRA_REPORT_JSON");
        int ordinal = getInputData().getInt("EXTRA_REPORT_ACTION_ENUM_ORDINAL", ReportAction.ENQUEUE.ordinal());
        if (json == null) {
            ReporterLog.log(ReportSaveWorker.class.getSimpleName(), "Report json is null", 2);
            return Result.success();
        }
        try {
            if (save(ReportDatabase.getInstance(context), new JSONObject(json))) {
                ReportStore config = ReportStore.getInstance(context);
                config.minuteFlood.recordEvent();
                config.hourFlood.recordEvent();
                boolean now = ordinal == ReportAction.POST_SYNC.ordinal();
                ReportsSendWorker.scheduleReport(context, config, now ? 0 : SEND_DELAY_MILLIS);
            }
        } catch (JSONException e) {
            String msg = "Failed to read report json";
            ReporterLog.log(ReportSaveWorker.class.getSimpleName(), msg + e, 2);
            ReportErrorWorker.reportError(context, ReporterLog.formatError(e, msg));
        }
        return Result.success();
    }
}
