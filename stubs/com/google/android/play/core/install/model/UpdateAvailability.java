/*
 * Stand-in for Google Play's in-app update service (Play Core), which is an app-store service and is not
 * rebuilt here. Only the members the app calls exist; tasks are the app's own app.tasks.Task.
 */
package com.google.android.play.core.install.model;

/** Values of AppUpdateInfo.updateAvailability(). */
public final class UpdateAvailability {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {}
}
