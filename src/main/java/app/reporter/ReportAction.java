package app.reporter;

/**
 * What ReportSaveWorker does with a report; passed to it as the ordinal.
 */
public enum ReportAction {
    /** store it and schedule a delayed batch send */
    ENQUEUE,
    /** store it and send the stored batches right away */
    POST_SYNC
}
