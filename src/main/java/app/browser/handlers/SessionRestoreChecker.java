/*
 * Decides whether to restore the saved tab session instead of passing on the given TabGroup. The
 * session-lifetime setting picks the rule: "until the app dies" never restores and "never expires"
 * always allows it. Any other value is read as a limit in milliseconds on the time since the app
 * was last closed. The decision is logged with the setting's display entry, and a restore also
 * needs a saved session.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.log.Logger2;
import app.model.TabGroup;
import app.support.Helpers;
import app.ui.UiHelpers;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import rx.Observable;
import rx.functions.Func1;

public final class SessionRestoreChecker implements Func1 {
    public final TabSessionManager sessionManager;

    @Override
    public Object call(Object tabGroup) {
        TabGroup tab = (TabGroup) tabGroup;
        TabSessionManager tabSessionManager = this.sessionManager;
        tabSessionManager.getClass();
        String sessionLifetimeTimePeriodKey = App.instance.getString(R.string.key_session_lifetime);
        String sessionLifetime = tabSessionManager.preferences.getString2(sessionLifetimeTimePeriodKey, App.instance.getResources().getString(R.string.session_lifetime_default_value));
        long lastAppCloseTime = tabSessionManager.preferences.getLong("key_app_close_time", 0);
        boolean sessionLifeTimeUntilAppDies = TextUtils.equals(sessionLifetime, App.instance.getString(R.string.session_lifetime_until_application_dies_value));
        boolean needSessionRestore = false;
        if (!sessionLifeTimeUntilAppDies) {
            if (TextUtils.equals(sessionLifetime, App.instance.getString(R.string.session_lifetime_never_expires_value))) {
                needSessionRestore = true;
            } else {
                // A stored close time of 0 means none was recorded, so no restore is needed.
                boolean lastAppCloseTimeExists = lastAppCloseTime != 0;
                if (lastAppCloseTimeExists) {
                    long timeSinceAppWasClosed = System.currentTimeMillis() - lastAppCloseTime;
                    try {
                        // For example, a setting of "3600000" with the app closed ten minutes ago
                        // gives 600000 < 3600000, so the session is restored. A non-numeric
                        // setting is logged and the flag stays false.
                        needSessionRestore = timeSinceAppWasClosed < ((long) Integer.parseInt(sessionLifetime));
                    } catch (Exception e) {
                        Logger2.exceptionWithVerbosity(e, Helpers.concatStrings("sessionLifetime=", sessionLifetime), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
                    }
                }
            }
        }
        Object[] objArr = new Object[3];
        objArr[0] = needSessionRestore ? "required" : "unnecessary";
        String[] arr = App.instance.getResources().getStringArray(R.array.session_lifetime_values);
        int index = 0;
        // Finds the setting's position in session_lifetime_values so the matching display entry
        // can be logged. For this to work, getSessionLifetimeEntries must be index-aligned with
        // that array.
        while (true) {
            if (index >= arr.length) {
                // unknown setting value falls back to the first entry
                index = 0;
                break;
            } else if (TextUtils.equals(arr[index], sessionLifetime)) {
                break;
            } else {
                index++;
            }
        }
        objArr[1] = UiHelpers.getSessionLifetimeEntries(App.instance)[index];
        objArr[2] = String.valueOf(tabSessionManager.preferences.getLong("key_app_close_time", 0));
        Logger2.infoWithVerbosity(String.format("Session restore %s: settings set to \"%s\", lastCLoseApp:%s", objArr), "SESSION", Logger2.LogVerbosity.DEFAULT);
        // Without a saved session, the TabGroup passes through unchanged even when the lifetime
        // would allow a restore.
        boolean restoreSession = this.sessionManager.hasSavedSession() && needSessionRestore;
        if (restoreSession) {
            return this.sessionManager.restoreSession();
        }
        return Observable.just(tab);
    }

    public SessionRestoreChecker(TabSessionManager tabSessionManager) {
        this.sessionManager = tabSessionManager;
    }
}
