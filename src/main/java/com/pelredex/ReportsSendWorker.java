/*
 * Flushes stored event streams to the server from a background worker and schedules that worker
 * under network rules from the shared ReportStore. scheduleReport turns the allowed-network bit
 * mask and roaming flag into a WorkManager constraint on one unique job. When the job runs,
 * isNetworkUsable checks the same mask and flag against the live connection. doWork skips
 * everything while either flood counter is throttled; otherwise it sends one batch per stream,
 * resets both counters once any batch succeeds, and routes failures to
 * ReportErrorWorker.reportError.
 */
package com.pelredex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import app.reporter.EventStore;
import app.reporter.NetworkHelper;
import app.reporter.ReportDatabase;
import app.reporter.ReporterLog;
import app.reporter.ReportStore;

import app.util2.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class ReportsSendWorker extends Worker {
    /**
     * Settings, event store and network helper are fetched in the constructor and used by
     * isNetworkUsable and doWork.
     */
    public ReportStore config;

    public NetworkHelper networkHelper;
    public EventStore eventStore;

    public ReportsSendWorker(Context context,  WorkerParameters params) {
        super(context, params);
        config = ReportStore.getInstance(context);
        eventStore = ReportDatabase.getInstance(context);
        networkHelper = NetworkHelper.getInstance(context);
    }

    /**
     * Delay is in milliseconds. A positive delay uses KEEP, so a pending send_report job stays and
     * this request is dropped; zero or less uses REPLACE, swapping any pending job for this one.
     */
    @SuppressLint("EnqueueWork")
    public static void scheduleReport(Context ctx, ReportStore config, int delay) {
        boolean allowRoaming = config.allowRoaming;
        // Bit 1 of the allowed network types stands for mobile networks
        boolean mobileAllowed = (config.networkTypes & 1) != 0;
        NetworkInfo networkInfo = NetworkHelper.getInstance(ctx).getNetworkInfo();
        // While roaming with mobile allowed, nothing is scheduled and any pending job is left as
        // it is.
        if (networkInfo != null && networkInfo.isRoaming() && mobileAllowed) {
            ReporterLog.log(ReportsSendWorker.class.getSimpleName(),
                    "Can't reschedule with JobScheduler - type 'not roaming' cannot be enforced on Android Marshmallow JobScheduler", 4);
            return;
        }
        Constraints.Builder builder = new Constraints.Builder();
        // Worked cases: mask 2 with roaming off has no mobile bit and needs an unmetered network;
        // mask 3 has it and gives NOT_ROAMING; mask 2 with roaming on accepts any connected
        // network.
        if (!allowRoaming && !mobileAllowed) {
            builder.setRequiredNetworkType(NetworkType.UNMETERED);
        } else if (mobileAllowed) {
            builder.setRequiredNetworkType(NetworkType.NOT_ROAMING);
        } else {
            builder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        Constraints refreshConstraints = builder.build();

        WorkManager workManager = WorkManagerImpl.getInstance(ctx);

        OneTimeWorkRequest.Builder builder2 = new OneTimeWorkRequest.Builder(ReportsSendWorker.class);
        builder2.setConstraints(refreshConstraints);
        if (delay > 0) {
            builder2.setInitialDelay(delay, TimeUnit.MILLISECONDS);
            workManager.enqueueUniqueWork("send_report", ExistingWorkPolicy.KEEP, builder2.build());
        } else {
            workManager.enqueueUniqueWork("send_report", ExistingWorkPolicy.REPLACE, builder2.build());
        }
        ReporterLog.log(ReportsSendWorker.class.getSimpleName(), "Successfully scheduled work operation...", 4);
    }

    /**
     * A null network info counts as type 0, the mobile type. Types other than mobile or wifi map
     * to flag 0, which no mask can match, so they are always rejected.
     */
    public final boolean isNetworkUsable() {
        NetworkInfo networkInfo = networkHelper.getNetworkInfo();
        int type = networkInfo != null ? networkInfo.getType() : 0;
        // Map the connection type to its flag bit: mobile -> 1, wifi -> 2
        int typeFlag = type == 0 ? 1 : (type == 1 ? 2 : 0);
        if ((config.networkTypes & typeFlag) == 0)
            return false;
        // Roaming is only checked when the settings forbid it; a null network info counts as not
        // roaming.
        if (!config.allowRoaming) {
            NetworkInfo roamingInfo = networkHelper.getNetworkInfo();
            if (roamingInfo != null && roamingInfo.isRoaming()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public Result doWork() {
        // While either flood counter is throttled the flush is skipped and the work still returns
        // success.
        if (!config.minuteFlood.throttled && !config.hourFlood.throttled) {
            ReporterLog.log(ReportsSendWorker.class.getSimpleName(), "Requesting work to flushTable...", 4);
            int batchesFlushed = 0;
            boolean networkUsable = false;
            try {
                boolean online;
                try {
                    NetworkInfo networkInfo = networkHelper.getNetworkInfo();
                    online = networkInfo != null && networkInfo.isConnected();
                } catch (SecurityException e) {
                    // Network state cannot be read, assume the device is online
                    online = true;
                }
                // Needs both a connected or unreadable network state and a connection type and
                // roaming state the settings allow.
                if (online && isNetworkUsable()) {
                    networkUsable = true;
                }
                if (networkUsable) {
                    List<EventStore.EventStream> allStreams = eventStore.getAllStreams();
                    // Each stream is sent on its own; a failed batch is logged with the remaining
                    // record count and the loop goes on. A thrown exception ends the loop, but
                    // successes already counted are kept.
                    for (EventStore.EventStream stream : allStreams) {
                        if (AppUtils.sendEventsBatch(stream, config, eventStore)) {
                            batchesFlushed++;
                            ReporterLog.log(ReportsSendWorker.class.getSimpleName(), "Success flush Table " + stream.name + " size after flush: " + eventStore.countRecords(stream.name), 4);
                        } else {
                            ReporterLog.log(ReportsSendWorker.class.getSimpleName(), "Error flush Table " + stream.name + " size after flush: " + eventStore.countRecords(stream.name), 4);
                        }
                    }
                } else {
                    ReporterLog.log(ReportsSendWorker.class.getSimpleName(), "Device is offline or cannot use network", 4);
                }
            } catch (JSONException e) {
                String msgError = "Error create event to server some json problem";
                ReporterLog.log(ReportsSendWorker.class.getSimpleName(), msgError + e, 2);
                ReportErrorWorker.reportError(getApplicationContext(), ReporterLog.formatError(e, msgError));
            } catch (Exception e) {
                String msgError = "Error create event to server";
                ReporterLog.log(ReportsSendWorker.class.getSimpleName(), e.getMessage(), 2);
                ReportErrorWorker.reportError(getApplicationContext(), ReporterLog.formatError(e, msgError));
            }
            // Counters are reset whenever at least one batch went out, even if an exception
            // stopped the loop later. Each flag still set after the reset produces an error report
            // with its window count and limit.
            if (batchesFlushed > 0) {
                config.minuteFlood.reset();
                config.hourFlood.reset();
                ReporterLog.log(ReportsSendWorker.class.getSimpleName(), "Success flushed " + batchesFlushed + " tables", 4);
                if (config.minuteFlood.throttled) {
                    String errorMsg = new StringBuilder().append("EventsFloodError report count:").append(config.minuteFlood.countInWindow).append(" per minute limit:").append(config.minuteFlood.maxCount).toString();
                    ReporterLog.log(ReportsSendWorker.class.getSimpleName(), errorMsg, 2);
                    ReportErrorWorker.reportError(getApplicationContext(), ReporterLog.formatError(new IllegalStateException("EventsFloodError with minute interval"), errorMsg));
                }
                if (config.hourFlood.throttled) {
                    String errorMsg = new StringBuilder().append("EventsFloodError report count:").append(config.hourFlood.countInWindow).append(" per hour limit:").append(config.hourFlood.maxCount).toString();
                    ReporterLog.log(ReportsSendWorker.class.getSimpleName(), errorMsg, 2);
                    ReportErrorWorker.reportError(getApplicationContext(), ReporterLog.formatError(new IllegalStateException("EventsFloodError with hour interval"), errorMsg));
                }
            }
        }
        // Success is returned on every path, so WorkManager does not retry this work itself.
        return new Result.Success();
    }
}
