/*
 * Two shared executors: one posts tasks to the main thread, the other runs them inline.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    public static final Executor MAIN_EXECUTOR = new MainThreadExecutor();

    public static final Executor DIRECT_EXECUTOR = new DirectExecutor();

}
