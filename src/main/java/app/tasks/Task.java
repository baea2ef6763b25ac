package app.tasks;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation. Listeners added without an executor run on the main
 * thread; a listener added after completion is still called, once.
 */
public abstract class Task<ResultT> {

    public abstract boolean isComplete();

    /** True only when the task completed without an exception. */
    public abstract boolean isSuccessful();

    /**
     * @throws IllegalStateException when the task is not complete yet
     * @throws TaskException wrapping the failure when the task failed
     */
    public abstract ResultT getResult();

    /** The failure of a failed task; null while running or after success. */
    public abstract Exception getException();

    public abstract Task<ResultT> addOnSuccessListener(SuccessListener<? super ResultT> listener);

    public abstract Task<ResultT> addOnSuccessListener(Executor executor, SuccessListener<? super ResultT> listener);

    public abstract Task<ResultT> addOnFailureListener(FailureListener listener);

    public abstract Task<ResultT> addOnFailureListener(Executor executor, FailureListener listener);

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract Task<ResultT> addOnCompleteListener(Executor executor, OnCompleteListener<ResultT> listener);
}
