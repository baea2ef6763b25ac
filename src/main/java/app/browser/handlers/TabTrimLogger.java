/*
 * Combining function that logs how many tabs were removed from the database while trimming to the
 * limit, then returns the list of trimmed tab ids unchanged.
 */
package app.browser.handlers;

import java.util.List;

import app.log.Logger2;

import rx.functions.Func2;

public final class TabTrimLogger implements Func2 {
    public static final TabTrimLogger instance = new TabTrimLogger();

    @Override
    public final Object call(Object obj, Object obj2) {
        List trimmedTabIds = (List) obj;
        Integer unusedCount = (Integer) obj2;
        String logMsg = "Trim tabs to limit, " + unusedCount + " tabs removed from DB";

        Logger2.debugWithVerbosity(logMsg, "DB", Logger2.LogVerbosity.DEFAULT);

        return trimmedTabIds;
    }
}
