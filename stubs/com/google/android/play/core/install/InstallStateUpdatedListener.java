/*
 * Stand-in for Google Play's in-app update service (Play Core), which is an app-store service and is not
 * rebuilt here. Only the members the app calls exist; tasks are the app's own app.tasks.Task.
 */
package com.google.android.play.core.install;

/** Receives the install states of an update flow, on the main thread. */
public interface InstallStateUpdatedListener {

    void onStateUpdate(InstallState state);
}
