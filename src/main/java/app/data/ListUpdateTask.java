/*
 * Pairs a filter list with its update outcome and, when one is given, the file it relates to.
 */
package app.data;

import java.io.File;

public class ListUpdateTask {

    public File file;
    public FilterList filterList;
    public UpdateStatus status;


    public ListUpdateTask(FilterList filterList, File file, UpdateStatus status) {
        this.filterList = filterList;
        this.file = file;
        this.status = status;
    }
    /**
     * This constructor leaves file null, so callers must check it before use.
     */
    public ListUpdateTask(FilterList filterList, UpdateStatus status) {
        this.filterList = filterList;
        this.status = status;
    }

    public enum UpdateStatus {
        SUCCESS, FAILED, NOT_TIME_TO_UPDATE
    }
}
