/*
 * Delivers a successful task's result to the handler's success listener while holding the
 * handler's lock the whole time, so that handler's success calls never overlap.
 */
package app.tasks;

public final class SuccessNotifier implements Runnable {

    public final SuccessCallbackHandler listener;
    public final Task task;

    public SuccessNotifier(SuccessCallbackHandler listener,Task task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (this.listener.lock) {
            if (this.listener.successListener != null) {
                SuccessListener l = this.listener.successListener;
                l.onSuccess(task.getResult());
            }
        }
    }

}
