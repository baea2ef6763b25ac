/*
 * Stand-in for Google Play's Install Referrer library (com.android.installreferrer:installreferrer),
 * an app-store service: the real client binds to the Play Store app, which Robolectric's device
 * lacks, and the registry does not serve it. This one answers as the Play Store does for an install
 * that came with no referrer (an empty one), unless a test sets one with setInstallReferrer. The
 * connection's result reaches the listener on the main thread, as the real one's does. Only the
 * members the app calls exist.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {

    private static volatile String installReferrer = "";

    private boolean connected;

    InstallReferrerClient() {}

    /** Test hook: the referrer the store passed with this install ("" = none). */
    public static void setInstallReferrer(String referrer) {
        installReferrer = referrer;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    /** Throws as the real one does when the connection is not set up. */
    public ReferrerDetails getInstallReferrer() throws android.os.RemoteException {
        if (!connected) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        return new ReferrerDetails(installReferrer);
    }

    public static final class Builder {
        Builder() {}

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    /** The response code of the real library that the stand-in gives. */
    public static final class InstallReferrerResponse {
        public static final int OK = 0;

        private InstallReferrerResponse() {}
    }
}
