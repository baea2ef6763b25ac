package app.tasks;

import java.util.concurrent.Executor;

/**
 * Hands every completed task, successful or not, to the listener on the executor's thread.
 */
public final class CompleteCallbackHandler<ResultT> implements OnCompleteListener<ResultT> {

    public final Executor executor;
    public final OnCompleteListener<ResultT> completeListener;

    public CompleteCallbackHandler(Executor executor, OnCompleteListener<ResultT> completeListener) {
        this.executor = executor;
        this.completeListener = completeListener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        this.executor.execute(() -> this.completeListener.onComplete(task));
    }
}
