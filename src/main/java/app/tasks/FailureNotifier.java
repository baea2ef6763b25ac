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
        // getException reads the exception under the task's own lock.
        synchronized (this.listener.lock) {
            if (this.listener.failureListener != null) {
                this.listener.failureListener.onFailure(this.task.getException());
            }
        }
    }
}
