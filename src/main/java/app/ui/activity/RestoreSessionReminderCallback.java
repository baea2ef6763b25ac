package app.ui.activity;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.ui.activity.HomeActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RestoreSessionReminderCallback extends Snackbar.Callback {

    public final HomeActivity homeActivity;

    public RestoreSessionReminderCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onDismissed(Snackbar someSnackbar, int event) {
        long restoreSessionReminderCount;
        try {
            restoreSessionReminderCount = homeActivity.preferences.getLong("key_restore_session_reminder", 0L);
        } catch (ClassCastException e) {
            // The counter may have been stored as an int
            restoreSessionReminderCount = homeActivity.preferences.getInt("key_restore_session_reminder", 0);
        }

        // Counts 0, 1 and 2 each schedule a reminder, so at most three dismissals lead to one.
        if (restoreSessionReminderCount < 3L) {
            // The "restore available from menu" toast (RestoreAvailableAction) shows one second
            // after the dismissal, timed on the computation scheduler.
            Observable.timer(1L, TimeUnit.SECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(RestoreAvailableAction.INSTANCE);
            // Written back as a long, whichever type it was read as.
            homeActivity.preferences.putLong("key_restore_session_reminder", restoreSessionReminderCount + 1L);
        }
    }
}
