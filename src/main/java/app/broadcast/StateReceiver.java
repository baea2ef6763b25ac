/*
 * Bridges the Android broadcast callback to a StateBroadcaster by handing each received intent to
 * its handleBroadcast, on the main thread, where registerReceiver without a handler delivers.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StateReceiver extends BroadcastReceiver {

    public final StateBroadcaster broadcaster;

    public StateReceiver(StateBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        broadcaster.handleBroadcast(context, intent);
    }
}
