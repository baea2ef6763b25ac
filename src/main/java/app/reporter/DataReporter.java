/*
 * Accepts JSON reports for one table and gets them stored or posted. enqueueReport wraps a report
 * with its table name and hands it to WorkManager as a one-time ReportSaveWorker job, tagged with
 * whether to post at once or only queue it. saveReport runs the worker's save directly on the
 * calling thread, and sendReportNow posts straight to the table's endpoint on a new thread.
 * Endpoints and batch callbacks are registered on the ReportStore, keyed by table.
 */
package app.reporter;

import android.content.Context;
import android.webkit.URLUtil;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;

import com.pelredex.ReportSaveWorker;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter implements EventSink {

    public Context context;
    public String tableName;
    public ReportStore store;

    public DataReporter(Context context, String tableName) {
        this.context = context;
        this.tableName = tableName;
        store = ReportStore.getInstance(context);
    }


    @Override
    public void sendReport(JSONObject jsonReport, boolean executeNow) {
        enqueueReport(this.tableName, jsonReport, executeNow);
    }

    @Override
    public void addEndpoint(String table, String endpoint) {
        // Endpoints that URLUtil does not accept as a URL are dropped without any notice.
        if (URLUtil.isValidUrl(endpoint)) {
            store.addEndpoint(table, endpoint);
        }
    }

    @Override
    public void registerCallback(String table, BatchListener callback) {
        store.callbacks.put(table, callback);
    }

    @Override
    public void enqueueReport(String table, JSONObject data, boolean executeNow) {

        // Create Data for WorkManager
        Map<String, Object> inputData = new HashMap<>();

        JSONObject object = new JSONObject();
        try {
            object.put("table", table);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // JSONObject.put with a null value removes the key, so a null report gives an object
            // holding only "table".
            object.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The worker receives the wrapper as a string, for example {"table":"t","data":{...}}.
        inputData.put("EXTRA_REPORT_JSON", object.toString());
        // Only the enum's ordinal is stored, so reordering ReportAction changes what already
        // queued jobs do when they read it back; executeNow true selects POST_SYNC and false
        // selects ENQUEUE.
        inputData.put("EXTRA_REPORT_ACTION_ENUM_ORDINAL", (executeNow ? ReportAction.POST_SYNC : ReportAction.ENQUEUE).ordinal());
        // WorkManager limits serialized Data to 10 KB, so build throws IllegalStateException for a
        // report near that size.
        Data data1 = new Data.Builder().putAll(inputData).build();

        // Create WorkManager request to save the report notice on the data base
        OneTimeWorkRequest.Builder builder2 = new OneTimeWorkRequest.Builder(ReportSaveWorker.class);
        builder2.setInputData(data1);
        OneTimeWorkRequest workRequest = builder2.build();

        WorkManagerImpl workManager = WorkManagerImpl.getInstance(this.context);
        List<OneTimeWorkRequest> requests = Collections.singletonList(workRequest);
        if (requests.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        workManager.enqueue(requests);
    }

    @Override
    public void saveReport(JSONObject report) {
        JSONObject object = new JSONObject();
        // Unlike enqueueReport, this always uses the reporter's own table and writes on the
        // calling thread, so the caller blocks on the database work.
        String tableName = this.tableName;
        try {
            object.put("table", tableName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("data", report);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportDatabase db = ReportDatabase.getInstance(context);
        ReportSaveWorker.save(db, object);
    }

    @Override
    public String getTableName() {
        return tableName;
    }


    @Override
    public void addBackupEndpoint(String tableName, String endpoint) {
        if (URLUtil.isValidUrl(endpoint)) {
            store.addBackupEndpoint(tableName, endpoint);
        }
    }

    /*
     * Serialize the message data then execute an http POST
     *
     * */
    public void sendReportNow(JSONObject report) {
        try {
            String message = report.toString();
            JSONObject data = new JSONObject();
            data.put("table", tableName);
            // The report goes in as a string, so the posted body carries it as escaped JSON text
            // rather than the nested object that enqueueReport builds.
            data.put("data", message);

            // The endpoint is looked up on the calling thread before the new thread starts; the
            // POST then runs on that thread, and its response is not examined.
            String server = store.getEndpoint(tableName);
            String postData = data.toString();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpClient httpClient = new HttpClient();
                        httpClient.post(postData, server);
                    } catch (IOException e) {
                        ReporterLog.log("DataReporter", e.toString(), 4);
                    }
                }
            });

            thread.start();

        } catch (Exception e) {
            // Catches a JSONException from put, or any other failure that happens before the
            // thread starts.
            ReporterLog.log("DataReporter", "Failed to create message" + e, 4);
        }
    }

}
