/*
 * Stand-in for Google Play's in-app update service (Play Core), which is an app-store service and is not
 * rebuilt here. Only the members the app calls exist; tasks are the app's own app.tasks.Task.
 */
package com.google.android.play.core.install;

/** One step of an update's download and install, as reported to InstallStateUpdatedListener. */
public final class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** One of com.google.android.play.core.install.model.InstallStatus. */
    public int installStatus() {
        return installStatus;
    }
}
