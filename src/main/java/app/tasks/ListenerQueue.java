/*
 * Holds completion listeners in arrival order and hands each queued one the finished task once,
 * then drops it. Only one thread drains at a time, and listeners are called outside the lock, so a
 * listener may add more and the running drain picks them up.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ListenerQueue<ResultT> {

    public final Object lock = new Object();

    public Queue<OnCompleteListener<ResultT>> pending;

    public boolean dispatching;

    public final void addListener(OnCompleteListener<ResultT> listener) {
        synchronized (this.lock) {
            if (this.pending == null) {
                this.pending = new ArrayDeque<>();
            }

            this.pending.add(listener);
        }
    }

    public final void dispatchResult(Task<ResultT> task) {
        synchronized (this.lock) {
            // A call made while another thread is draining returns at once; listeners added
            // meanwhile are taken by that drain.
            if (this.pending == null || this.dispatching) {
                return;
            }
            this.dispatching = true;
        }

        OnCompleteListener<ResultT> listener;
        // The loop ends only through the return when the queue is empty, which also clears
        // dispatching.
        for (boolean repeat = true; repeat; repeat = true) {
            synchronized (this.lock) {
                listener = this.pending.poll();
                if (listener == null) {
                    this.dispatching = false;
                    return;
                }
            }

            listener.onComplete(task);
        }
    }

}
