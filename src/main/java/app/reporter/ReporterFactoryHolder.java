/*
 * Keeps one process-wide holder built from the application context, and hands out one DataReporter
 * per table through getReporter, creating each on first request.
 */
package app.reporter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the reporter context and of one DataReporter per table.
 */
public class ReporterFactoryHolder {
    private static ReporterFactoryHolder instance;

    public final ContextHolder contextHolder;
    public final Map<String, DataReporter> reporters = new HashMap<>();

    public ReporterFactoryHolder(Context context) {
        contextHolder = new ContextHolder(context.getApplicationContext());
    }

    /**
     * The context is used only on the first call; later calls return the existing holder whatever
     * context they pass.
     */
    public static synchronized ReporterFactoryHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ReporterFactoryHolder(context);
        }
        return instance;
    }

    /**
     * Synchronized, so two threads asking for the same new table still get one shared reporter.
     */
    public synchronized DataReporter getReporter(String table) {
        DataReporter reporter = reporters.get(table);
        if (reporter == null) {
            reporter = new DataReporter(contextHolder.context, table);
            reporters.put(table, reporter);
        }
        return reporter;
    }
}
