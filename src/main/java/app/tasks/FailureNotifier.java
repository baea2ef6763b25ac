package app.tasks;

public final class FailureNotifier implements Runnable {

    public final FailureCallbackHandler listener;
    public final Task task;

    public FailureNotifier(FailureCallbackHandler listener, Task task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        // Holding the handler lock while calling out serializes this handler's failure callbacks;
        // the exception is read under the task's own lock.
        synchronized (this.listener.lock) {
            if (this.listener.failureListener != null) {
                Exception exception;
                synchronized (this.task.lock) {
                    exception = this.task.exception;
                }
                this.listener.failureListener.onFailure(exception);
            }
        }
    }
}
