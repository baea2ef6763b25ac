package app.reporter;

import org.json.JSONObject;

/**
 * A named report stream: reports go to the WorkManager queue (ReportSaveWorker), are stored
 * directly, or are posted at once; endpoints and batch listeners are kept in ReportStore.
 */
public interface EventSink {

    void sendReport(JSONObject jsonReport, boolean executeNow);

    void addEndpoint(String table, String endpoint);

    void registerCallback(String table, BatchListener callback);

    void enqueueReport(String table, JSONObject data, boolean executeNow);

    void saveReport(JSONObject report);

    String getTableName();

    void addBackupEndpoint(String tableName, String endpoint);
}
