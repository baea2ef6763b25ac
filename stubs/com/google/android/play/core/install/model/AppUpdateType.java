/*
 * Stand-in for Google Play's in-app update service (Play Core), which is an app-store service and is not
 * rebuilt here. Only the members the app calls exist; tasks are the app's own app.tasks.Task.
 */
package com.google.android.play.core.install.model;

/** The appUpdateType argument of AppUpdateManager.startUpdateFlowForResult. */
public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {}
}
