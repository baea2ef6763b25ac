/*
 * Stand-in for Google Play's in-app update service (Play Core), which is an app-store service and is not
 * rebuilt here. Only the members the app calls exist; tasks are the app's own app.tasks.Task.
 */
package com.google.android.play.core.appupdate;

/** What the store reports about an update of this app. */
public final class AppUpdateInfo {

    private final int updateAvailability;
    private final int updatePriority;
    private final Integer clientVersionStalenessDays;

    AppUpdateInfo(int updateAvailability, int updatePriority, Integer clientVersionStalenessDays) {
        this.updateAvailability = updateAvailability;
        this.updatePriority = updatePriority;
        this.clientVersionStalenessDays = clientVersionStalenessDays;
    }

    /** One of com.google.android.play.core.install.model.UpdateAvailability. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** 0 (default) to 5 (highest), as set by the developer for the offered version. */
    public int updatePriority() {
        return updatePriority;
    }

    /** Days since the store learned of the offered version; null when no update is offered. */
    public Integer clientVersionStalenessDays() {
        return clientVersionStalenessDays;
    }
}
