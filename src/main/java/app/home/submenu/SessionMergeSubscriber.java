/*
 * Reacts to a merged tab session on the home screen. It compares the session's tab count with the
 * count given at construction, logs the difference, refreshes the activity's tab counter, and
 * shows a toast with a pluralized restored-tabs message.
 */
package app.home.submenu;

import app.browser.util.BrowserUtils;
import app.log.Logger2;
import app.model.TabGroup;
import app.support.Helpers;
import app.util.LoggingSubscriber;

import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import java.util.Arrays;

public final class SessionMergeSubscriber extends LoggingSubscriber {
    public final int previousTabCount;
    public final HomeActivity activity;

    public SessionMergeSubscriber(int tabsCount, HomeActivity homeActivity) {
        previousTabCount = tabsCount;
        activity = homeActivity;
    }

    @Override
    public void onNext(Object o) {
        TabGroup session = (TabGroup) o;
        // restoredTabCount is the growth since construction: a merged session of 7 tabs after a
        // previous count of 4 gives 3.
        int restoredTabCount = session.tabs.size() - previousTabCount;
        Logger2.debugWithVerbosity(Helpers.concatInt("Session is merged on Home screen with previous tabs count:", restoredTabCount), "SESSION", Logger2.LogVerbosity.DEFAULT);
        activity.updateTabsCount(true);
        // The same count picks the plural form and fills the format placeholder below.
        String string = activity.getResources().getQuantityString(R.plurals.restored_x_tabs, restoredTabCount);
        String format = String.format(string, Arrays.copyOf(new Object[] {Integer.valueOf(restoredTabCount)}, 1));
        activity.getClass();
        BrowserUtils.showToast(format, 1);
    }
}
