/*
 * An Rx action that logs the length of the emitted string array when building report data
 * completes, under the REPORT tag.
 */
package app.util;

import app.log.Logger2;

import rx.functions.Action1;

public final class ReportDataAction implements Action1 {
    public static final ReportDataAction INSTANCE = new ReportDataAction();

    @Override
    public final void call(Object obj) {
        String[] dataArray = (String[]) obj;
        Logger2.debugWithVerbosity("Building report data is completed dataArray size:" + dataArray.length, "REPORT", Logger2.LogVerbosity.DEFAULT);
    }
}
