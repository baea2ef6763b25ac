/*
 * Broadcast receiver that logs the device's network state each time it is invoked. It reads the
 * active network from ConnectivityManager and reports the state as established or lost, with a
 * WIFI, MOBILE or UNKNOWN type.
 */
package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.log.Logger2;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isConnected = false;
        NetworkInfo ni = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the state is lost and the type suffix is left out.
        if (ni != null) {
            isConnected = ni.isConnected();
        }

        String msg = "Connection state " + (isConnected ? "established" : "lost") +
                (ni != null ? " type:" + (ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : ni.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE":"UNKNOWN"): "");

        Logger2.debugWithVerbosity(msg, "NETWORK", Logger2.LogVerbosity.DEFAULT);
    }//onReceive

}//class
