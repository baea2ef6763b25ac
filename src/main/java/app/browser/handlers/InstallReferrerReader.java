/*
 * Reads the install referrer over the Install Referrer library's asynchronous connection.
 * readReferrer opens a client only while key_referrer is absent, and this listener receives the
 * setup answer. On OK it writes the affiliate flag and the referrer to prefs before calling
 * ReferrerTracker, which is handed the same prefs. Once the answer is handled, the connection is
 * closed.
 */
package app.browser.handlers;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.Logger2;
import app.net.RemoteConfigApi;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

/**
 * Asks the store's Install Referrer service once per install for the referrer the app came with
 * and keeps it as key_referrer ("" for none). A referrer lets its tracking rule rewrite the
 * affiliate tag (key_aflt_changed_by_referrer) and goes on to ReferrerTracker for the postback.
 * Until the service answers, each start asks again.
 */
public final class InstallReferrerReader implements InstallReferrerStateListener {
    public final InstallReferrerClient client;
    public final AppPrefs prefs;
    public final TabsApi remote;
    public final EventTracker eventTracker;
    public final RemoteConfigApi config;

    public InstallReferrerReader(InstallReferrerClient client, AppPrefs prefs, TabsApi remote, EventTracker eventTracker, RemoteConfigApi config) {
        this.client = client;
        this.prefs = prefs;
        this.remote = remote;
        this.eventTracker = eventTracker;
        this.config = config;
    }

    public static void readReferrer(Context context, AppPrefs prefs, TabsApi remote, EventTracker eventTracker, RemoteConfigApi config) {
        // key_referrer is written only after a successful read. A non-OK code or a RemoteException
        // leaves it unset, so those cases also connect again on the next call.
        if (!prefs.contains("key_referrer")) {
            InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            client.startConnection(new InstallReferrerReader(client, prefs, remote, eventTracker, config));
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                String referrer = client.getInstallReferrer().getInstallReferrer();
                Logger2.infoWithVerbosity("Install referrer: " + referrer, "TRACKING", Logger2.LogVerbosity.DEFAULT);
                // A null or empty referrer stores false here. For example, "" gives false and
                // "utm_source=x" gives true.
                prefs.putBoolean("key_aflt_changed_by_referrer", !TextUtils.isEmpty(referrer));
                prefs.putString("key_referrer", referrer == null ? "" : referrer);
                // Both values are already written when the tracker runs with these prefs.
                ReferrerTracker.trackReferrer(prefs, remote, eventTracker, config);
            } catch (RemoteException e) {
                Logger2.warnWithVerbosity(e, "Fail to read install referrer", "TRACKING", Logger2.LogVerbosity.DEFAULT);
            }
        } else {
            Logger2.warnWithDetails("Install referrer service answered " + responseCode, "TRACKING");
        }
        // Runs after every response code, including after a caught RemoteException, so the binding
        // is released whether or not a referrer was read.
        client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Only logs. Nothing here reconnects, so a disconnect before setup finishes leaves
        // key_referrer unset for a later readReferrer call.
        Logger2.debugWithVerbosity("Install referrer service disconnected", "TRACKING", Logger2.LogVerbosity.DEFAULT);
    }
}
