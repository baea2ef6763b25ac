package com.web.browser;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.pelredex.ReportSaveWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's job scheduler for WorkManager work that waits on a delay or a network constraint
 * (Robolectric's JobScheduler keeps such jobs and never starts them): once the device meets them,
 * it starts the work the app queued under a unique name, as SystemJobService does, and waits until
 * it has finished.
 */
public final class ScheduledWork {

    private ScheduledWork() {}

    public static void run(String uniqueName) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        // The work that runs at once (the reports handed to ReportSaveWorker) is done long before
        // a delay is up; a save that ends while the send runs would find it pending and add none.
        for (int i = 0; i < 100 && !allFinished(workManager.getWorkInfosByTag(ReportSaveWorker.class.getName()).get()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        List<UUID> started = new ArrayList<>();
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork(uniqueName).get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                workManager.startWork(info.getId().toString());
                started.add(info.getId());
            }
        }
        for (UUID id : started) {
            for (int i = 0; i < 100 && !workManager.getWorkInfoById(id).get().getState().isFinished(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean allFinished(List<WorkInfo> works) {
        for (WorkInfo info : works) {
            if (!info.getState().isFinished()) return false;
        }
        return true;
    }
}
