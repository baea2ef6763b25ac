/*
 * Completion listener that reacts only to failed tasks, handing a FailureNotifier to its executor
 * so the failure listener runs wherever that executor runs tasks.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class FailureCallbackHandler<ResultT> implements OnCompleteListener<ResultT> {

    public final Executor executor;
    public final Object lock = new Object();

    public final FailureListener failureListener;

    public FailureCallbackHandler(Executor executor, FailureListener failureListener) {
        this.executor = executor;
        this.failureListener = failureListener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        if (!task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.failureListener == null) {
                    return;
                }
            }

            // The executor picks the thread: MAIN_EXECUTOR posts the notifier to the main looper,
            // and DIRECT_EXECUTOR runs it right here.
            this.executor.execute(new FailureNotifier(this, task));
        }
    }
}
