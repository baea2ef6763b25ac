/*
 * Stand-in for Google Play's in-app update service (Play Core), which is an app-store service and is not
 * rebuilt here. Only the members the app calls exist; tasks are the app's own app.tasks.Task.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {}

    /** The context only identifies the app to the store; the stand-in has one offer per process. */
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
