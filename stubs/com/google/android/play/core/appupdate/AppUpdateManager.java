/*
 * Stand-in for Google Play's in-app update service (Play Core), which is an app-store service and is not
 * rebuilt here. Only the members the app calls exist; tasks are the app's own app.tasks.Task.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import app.tasks.CompletableTask;
import app.tasks.Task;
import app.tasks.TaskExecutors;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No update is available until a test offers one with setUpdateAvailable. Starting a flexible
 * flow for an offered update reports PENDING, DOWNLOADING, DOWNLOADED to the registered listeners,
 * and completeUpdate then INSTALLING, INSTALLED; an immediate flow reports PENDING, DOWNLOADING,
 * INSTALLING, INSTALLED. States reach the listeners on the main thread, in that order. Once
 * installed, the update is no longer offered.
 */
public class AppUpdateManager {

    private static final Object LOCK = new Object();
    private static boolean updateOffered;
    private static int offeredPriority;
    private static int offeredStalenessDays;
    private static boolean downloaded;

    private final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    AppUpdateManager() {}

    /** Test hook: the store offers a new version with this priority (0..5) and staleness. */
    public static void setUpdateAvailable(int updatePriority, int clientVersionStalenessDays) {
        synchronized (LOCK) {
            updateOffered = true;
            offeredPriority = updatePriority;
            offeredStalenessDays = clientVersionStalenessDays;
            downloaded = false;
        }
    }

    /** Test hook: the store offers nothing again (the state a process starts in). */
    public static void setUpdateNotAvailable() {
        synchronized (LOCK) {
            updateOffered = false;
            downloaded = false;
        }
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Completes at once with the current offer; its listeners run on their executors. */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        AppUpdateInfo info;
        synchronized (LOCK) {
            info = updateOffered
                    ? new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, offeredPriority, offeredStalenessDays)
                    : new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, 0, null);
        }
        CompletableTask<AppUpdateInfo> task = new CompletableTask<>();
        task.setResult(info);
        return task;
    }

    /**
     * Starts the flow of appUpdateType (AppUpdateType) for the update in info. Returns false, and
     * reports nothing, when info offers no update or the type is unknown. The store screen that
     * would answer the activity with requestCode does not exist here, so no activity result comes.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            return false;
        }
        synchronized (LOCK) {
            if (!updateOffered) {
                return false;
            }
            if (appUpdateType == AppUpdateType.FLEXIBLE) {
                downloaded = true;
            } else if (appUpdateType == AppUpdateType.IMMEDIATE) {
                updateOffered = false;
                downloaded = false;
            } else {
                return false;
            }
        }
        report(InstallStatus.PENDING);
        report(InstallStatus.DOWNLOADING);
        if (appUpdateType == AppUpdateType.FLEXIBLE) {
            report(InstallStatus.DOWNLOADED);
        } else {
            report(InstallStatus.INSTALLING);
            report(InstallStatus.INSTALLED);
        }
        return true;
    }

    /**
     * Installs an update a flexible flow has downloaded. Without one the task fails and nothing
     * is reported.
     */
    public Task<Void> completeUpdate() {
        CompletableTask<Void> task = new CompletableTask<>();
        boolean install;
        synchronized (LOCK) {
            install = downloaded;
            if (install) {
                downloaded = false;
                updateOffered = false;
            }
        }
        if (install) {
            report(InstallStatus.INSTALLING);
            report(InstallStatus.INSTALLED);
            task.setResult(null);
        } else {
            task.setException(new IllegalStateException("No downloaded update to install"));
        }
        return task;
    }

    private void report(int installStatus) {
        InstallState state = new InstallState(installStatus);
        TaskExecutors.MAIN_EXECUTOR.execute(() -> {
            for (InstallStateUpdatedListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        });
    }
}
