/*
 * Completion listener that reacts only to successful tasks. It hands a SuccessNotifier to its
 * executor, which delivers the result to the success listener on that executor's thread; failed
 * tasks are ignored here.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class SuccessCallbackHandler<ResultT> implements OnCompleteListener<ResultT> {

    public final Object lock = new Object();
    public final SuccessListener<? super ResultT> successListener;
    public final Executor executor;

    public SuccessCallbackHandler(Executor executor,SuccessListener<? super ResultT> successListener) {
        this.executor = executor;
        this.successListener = successListener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                // Checked under the same lock that the notifier holds while it calls the listener.
                if (this.successListener == null) {
                    return;
                }
            }

            this.executor.execute(new SuccessNotifier(this,task));
        }
    }

}
