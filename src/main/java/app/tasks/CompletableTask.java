/*
 * A one-shot result holder whose completion state sits behind a private lock object, while
 * listener dispatch runs outside that lock. Each add method wraps its listener in a callback
 * handler bound to an executor, which defaults to TaskExecutors.MAIN_EXECUTOR. It queues the
 * handler, then calls dispatchIfComplete so a task that has already finished still reaches the new
 * listener. The producer side, setResult or setException, sets the state under the lock and then
 * asks the queue to dispatch.
 */
package app.tasks;

import java.util.concurrent.Executor;

/**
 * The Task its producer completes with setResult or setException, once. Listeners wait in a
 * ListenerQueue that is drained on completion, and again whenever one is added afterwards.
 */
public final class CompletableTask<ResultT> extends Task<ResultT> {

    /**
     * Guards complete, result and exception; every read and write of those fields in this class
     * happens inside synchronized (lock).
     */
    public final Object lock = new Object();
    public final ListenerQueue<ResultT> listeners = new ListenerQueue<>();

    /**
     * Becomes true only once, because checkNotComplete makes a second setResult or setException
     * throw IllegalStateException.
     */
    public boolean complete;
    public ResultT result;
    public Exception exception;

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            return this.complete && this.exception == null;
        }
    }

    @Override
    public final ResultT getResult() {
        synchronized (this.lock) {
            if (!this.complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            // A failed task never returns its result: the stored exception comes back wrapped in
            // TaskException.
            if (this.exception != null) {
                throw new TaskException(this.exception);
            }
            return this.result;
        }
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public final Task<ResultT> addOnSuccessListener(SuccessListener<? super ResultT> listener) {
        return addOnSuccessListener(TaskExecutors.MAIN_EXECUTOR, listener);
    }

    @Override
    public final Task<ResultT> addOnSuccessListener(Executor executor, SuccessListener<? super ResultT> listener) {
        this.listeners.addListener(new SuccessCallbackHandler<ResultT>(executor, listener));
        dispatchIfComplete();
        return this;
    }

    @Override
    public final Task<ResultT> addOnFailureListener(FailureListener listener) {
        return addOnFailureListener(TaskExecutors.MAIN_EXECUTOR, listener);
    }

    @Override
    public final Task<ResultT> addOnFailureListener(Executor executor, FailureListener listener) {
        this.listeners.addListener(new FailureCallbackHandler<ResultT>(executor, listener));
        dispatchIfComplete();
        return this;
    }

    @Override
    public final Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        return addOnCompleteListener(TaskExecutors.MAIN_EXECUTOR, listener);
    }

    @Override
    public final Task<ResultT> addOnCompleteListener(Executor executor, OnCompleteListener<ResultT> listener) {
        this.listeners.addListener(new CompleteCallbackHandler<ResultT>(executor, listener));
        dispatchIfComplete();
        return this;
    }

    /** Completes the task successfully. */
    public final void setResult(ResultT result) {
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.result = result;
        }
        // Dispatch runs after the synchronized block ends, so handing work to executors does not
        // keep the lock held against isComplete or getResult callers.
        this.listeners.dispatchResult(this);
    }

    /** Completes the task with a failure. */
    public final void setException(Exception exception) {
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.exception = exception;
        }
        this.listeners.dispatchResult(this);
    }

    /**
     * Callers must already hold lock; setResult and setException call this inside their
     * synchronized blocks.
     */
    private void checkNotComplete() {
        if (this.complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    private void dispatchIfComplete() {
        // Only the completion check is locked; the queue is drained outside it, as in setResult.
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        this.listeners.dispatchResult(this);
    }
}
