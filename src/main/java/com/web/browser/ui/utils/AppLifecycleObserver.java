package com.web.browser.ui.utils;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.browser.handlers.EventTracker;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.InAppUpdateManager;
import app.browser.handlers.TabsApi;
import app.browser.util.LifecycleTask;
import app.log.Logger2;
import app.net.ConnectivityReceiver;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.App;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Registers and unregisters the connectivity receiver as the app enters and leaves the foreground.
 * When the app goes to the background with a downloaded in-app update waiting, it installs that update
 * after a delay.
 */
public class AppLifecycleObserver implements LifecycleObserver {

    public TabsApi updateChecker;
    public Timer updateTimer;

    public ConnectivityReceiver connectivityReceiver;
    public InAppUpdateManager sessionTracker;
    public EventTracker analytics;
    public AppPrefs prefs;

    public AppLifecycleObserver(ConnectivityReceiver connectivityReceiver, AppPrefs prefs, EventTracker analytics, InAppUpdateManager sessionTracker, TabsApi updateChecker) {

        this.connectivityReceiver = connectivityReceiver;
        this.prefs = prefs;
        this.analytics = analytics;

        this.sessionTracker = sessionTracker;
        this.updateChecker = updateChecker;

        // This runs once per observer instance, so APP_LAUNCH is counted when the observer is
        // built, not on each ON_START.
        this.analytics.trackAction(AnalyticsCategory.APP_LAUNCH, AnalyticsEvent.APP_LAUNCH);
    }

    /**
     * This listener is triggered when the app goes to background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Logger2.infoWithVerbosity("App lost focus", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

        // This pairs with the registration in onAppStart. Android throws if a receiver that is not
        // registered gets unregistered, so the ON_START/ON_STOP order keeps these balanced.
        App.instance.unregisterReceiver(connectivityReceiver);

        prefs.putLong2("key_app_close_time", System.currentTimeMillis());

        if (updateChecker.isUpdateReady()) {

            // A new Timer is made on every stop. onAppStart cancels it and clears the field, so at
            // most one delayed check is pending.
            updateTimer = new Timer();
            updateTimer.schedule(new LifecycleCallback(this), TimeUnit.MINUTES.toMillis(5));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        App.instance.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        analytics.trackAction(AnalyticsCategory.APP_LAUNCH, AnalyticsEvent.APP_REFOCUS);
        Logger2.infoWithVerbosity("App gained focus", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

        // Coming back within the delay drops the pending background update check.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    /**
     * The delayed background task: posts the install of the downloaded update to the main looper.
     */
    public static final class LifecycleCallback extends TimerTask {
        public final AppLifecycleObserver owner;

        public LifecycleCallback(AppLifecycleObserver owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            Logger2.debugWithVerbosity("Update App from BG after delay", "UPDATE", Logger2.LogVerbosity.DEFAULT);
            // TimerTask runs on the Timer's own background thread, so the update is
            // posted to the main looper.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new LifecycleTask(this));
        }
    }
}
