package app.reporter;

import android.util.Log;

import errors.util.ThrowableUtils;

/**
 * The reporter's own log. It writes to logcat only (not through Logger2), so a failure while
 * sending reports cannot produce further reports. Level 2 marks failures, 4 progress notes.
 */
public final class ReporterLog {

    private ReporterLog() {
    }

    public static void log(String tag, String message, int level) {
        Log.println(level <= 2 ? Log.ERROR : Log.INFO, tag, String.valueOf(message));
    }

    public static void logWithException(String tag, String message, Throwable e, int level) {
        log(tag, message + '\n' + Log.getStackTraceString(e), level);
    }

    /**
     * The text sent as a diagnostic report's "details": the message, then the error's stack
     * trace.
     */
    public static String formatError(Throwable e, String message) {
        return message + ": " + ThrowableUtils.describe(e);
    }
}
