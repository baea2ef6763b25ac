package app.browser.handlers;

import app.log.Logger2;

public final class TrimHistoryLogger implements m.r.b<Integer> {
    /**
     * One shared instance. Logs how many rows history trimming removed.
     */
    public static final TrimHistoryLogger INSTANCE = new TrimHistoryLogger();

    @Override
    public void call(Integer integer) {
        Logger2.debugWithDetails("Trim history to limit deleted: " + integer + " items", "DB", Logger2.Mode.DEFAULT);
    }
}
