/*
 * Keeps one Android broadcast receiver registered only while it is needed and passes the state it
 * yields to listeners. Subclasses turn each received intent into a state in handleBroadcast, which
 * StateReceiver calls, and pass that state to notifyListeners. After changing listeners or
 * alwaysRegistered, callers call updateRegistration, which registers the receiver when either asks
 * for it and unregisters it when neither does.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.common.ReceiverHelper;

import java.util.HashSet;
import java.util.Set;

public abstract class StateBroadcaster<StateT> {
    public final Context context;
    public final ReceiverHelper registry;
    public final IntentFilter intentFilter;

    public final Set<StateListener<StateT>> listeners = new HashSet<>();

    /**
     * Set when updateRegistration registers the receiver and cleared when it unregisters it, so
     * the receiver is never registered twice.
     */
    public StateReceiver receiver = null;

    public volatile boolean alwaysRegistered = false;

    public StateBroadcaster(ReceiverHelper registry, IntentFilter intentFilter, Context context) {
        this.registry = registry;
        this.intentFilter = intentFilter;

        Context applicationContext = context.getApplicationContext();
        // getApplicationContext can return null, and in that case the given context is kept
        // instead.
        this.context = applicationContext != null ? applicationContext : context;
    }


    public abstract void handleBroadcast(Context context, Intent intent);

    /**
     * Listeners run on the calling thread while this broadcaster's monitor is held, so they are
     * serialized with updateRegistration.
     */
    public final synchronized void notifyListeners(StateT state) {
        // Create a copy of the listeners set so that it doesn't get affected by modifications to the listeners within onStateChanged.
        Set<StateListener<StateT>> listenersCopy = new HashSet<>(listeners);

        // Notify listeners
        for (StateListener<StateT> listener : listenersCopy) {
            listener.onStateChanged(state);
        }
    }

    public final synchronized void updateRegistration() {
        if (alwaysRegistered || !listeners.isEmpty()) {
            if (receiver == null) {
                receiver = new StateReceiver(this);
                context.registerReceiver(receiver, intentFilter);

            }
        }

        if (!alwaysRegistered && listeners.isEmpty()) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }
}
