/*
 * Fetches the advertising id on a background thread in up to three attempts and hands it to the
 * tracker. A non-empty id is posted through a Handler on the main looper, where it is written to
 * the tracker's preference file and applied to commonParams by loadGaid. The attempts stop after
 * that post.
 */
package app.analytics2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class GaidFetcher implements Runnable {

    public final EventTracker tracker;
    public final Application application;

    public GaidFetcher(EventTracker tracker, Application application) {

        this.tracker = tracker;
        this.application = application;
    }

    @Override
    public void run() {

        // A null result, an empty id or any exception moves straight to the next attempt with no
        // delay; after three failures nothing is stored.
        for (int i = 0; i < 3; i++) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
                if (adInfo != null) {

                    final String gaId = adInfo.getId();
                    if (TextUtils.isEmpty(gaId)) {
                        android.util.Log.w("AnalyticsTrackerImpl", "Add gaId to analytics param is failed. gaId is empty");
                        continue;
                    }

                    // The save and loadGaid run on the main thread, so commonParams is changed
                    // there rather than on this fetch thread.
                    new Handler(application.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            tracker.application.getSharedPreferences(EventTracker.sharedPrefName, Context.MODE_PRIVATE).edit().putString("gaid", gaId).apply();
                            tracker.loadGaid();
                        }
                    });

                    return;
                }
            } catch (GooglePlayServicesNotAvailableException e) {
                android.util.Log.e("AnalyticsTrackerImpl", "Error of getting gaId we have problem with GooglePlayServices", e);
            } catch (GooglePlayServicesRepairableException e) {
                android.util.Log.e("AnalyticsTrackerImpl", "Error of getting gaId we have problem with GooglePlayServices", e);
            } catch (Exception e) {
                android.util.Log.e("AnalyticsTrackerImpl", "Error of getting gaId", e);
            }
        }
    }
}
