package app.ui.activity;

import androidx.lifecycle.Observer;

import app.log.Logger2;

import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

/**
 * Observes the tab session of the home activity (TabsApi.getSessionLiveData). When the session is
 * loaded, the intent that opened the activity (or one stored by onNewIntent while no session
 * existed) is handled; otherwise the most recently used tab is shown when the open-last-tab setting
 * is on, or the home page.
 */
public final class HomeLifecycleListener implements Observer {

    public final HomeActivity homeActivity;

    public HomeLifecycleListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onChanged(Object session) {
        if (session == null) {
            return;
        }
        HomeActivity activity = homeActivity;
        // With the session its stored config is loaded: the start's one prompt (update, default
        // browser or rate) is chosen now, before the intent that may carry data is consumed.
        activity.showStartupDialogs();
        if (activity.handleIntent()) {
            Logger2.debugWithVerbosity("Intent is handled after the session is loaded", "LIFECYCLE", Logger2.LogVerbosity.DETAILS);
        } else if (activity.tabManager.currentWebView == null) {
            if (activity.tabManager.hasTabs() && activity.preferences.getBoolean(activity.getString(R.string.key_open_last_tab),
                    activity.getResources().getBoolean(R.bool.start_last_opened_tab_default_value))) {
                // The tab's view may come after the tabs screen's result: a confirmed exit keeps
                // the home page (HomeWebViewCheckAction).
                activity.tabManager.selectOldestTab(new HomeWebViewCheckAction(activity));
            }
            activity.updateTabsCount(false);
        }
        // Tabs of the last session that were not restored at start are offered by a snackbar,
        // until the user restored them or dismissed the offer three times.
        if (activity.remoteConfig.hasSavedSession() && activity.preferences.getLong("key_restore_session_reminder", 0L) < 3L) {
            activity.showSnackbarFull(activity.getString(R.string.restore_previous_session_question), activity.getString(R.string.restore),
                    new SessionRestoreClickListener(activity), 0, new RestoreSessionReminderCallback(activity));
        }
    }
}
