/*
 * Logs at debug level, under the DB tag, how many history items a trim to the limit deleted; one
 * shared instance serves every caller.
 */
package app.browser.handlers;

import app.log.Logger2;

import rx.functions.Action1;

public final class TrimHistoryLogger implements Action1<Integer> {
    public static final TrimHistoryLogger INSTANCE = new TrimHistoryLogger();

    @Override
    public void call(Integer integer) {
        Logger2.debugWithVerbosity("Trim history to limit deleted: " + integer + " items", "DB", Logger2.LogVerbosity.DEFAULT);
    }
}
