/*
 * Checks SessionRestoreChecker against the TabSessionManager of the shared component. Each case
 * sets the session-lifetime preference and the stored app close time, and places one saved tab in
 * the manager's tabs list. It then runs the checker on a fresh TabGroup and reads its first
 * emission. A restore shows as the saved tab moved into the returned group, the list emptied, and
 * that group becoming the manager's session. Otherwise the saved tab stays in the list.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.AppComponentImpl;
import app.model.TabGroup;

import com.web.browser.App;
import com.web.browser.ui.models.TabDataItem;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;

/**
 * The restore decision of a new session (TabSessionManager.loadSession): the session-lifetime
 * setting against the time since the app was closed, and the merge of the saved tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRestoreCheckerTest {

    private TabSessionManager manager;

    @Before
    public void setUp() throws InterruptedException {
        manager = (TabSessionManager) ((AppComponentImpl) App.instance.component).database.get();
        // The app loads its own session at start; the checks below run after that load.
        for (int i = 0; i < 500 && manager.loadSubscription != null && !manager.loadSubscription.isUnsubscribed(); i++) {
            // Polls up to 500 times at 10 ms, idling the main looper, until the start-up load has
            // finished. The loop stops either way and does not assert.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the checker with one saved tab; true when the saved tab was merged into the session. */
    private boolean restores(String lifetime, long closeTime) {
        manager.preferences.putString(App.instance.getString(R.string.key_session_lifetime), lifetime);
        manager.preferences.putLong("key_app_close_time", closeTime);
        // Group id 7 with no tabs. The saved tab's parent is 3, so a parentId of 7 afterwards
        // proves the tab was moved in.
        TabGroup current = new TabGroup(7L, new ArrayList<TabDataItem>(), 1000L, false);
        manager.session = current;
        manager.tabs.clear();
        manager.tabs.add(new TabDataItem(-1, 3L, 0, "https://example.com/", "https://example.com/", "Example", 500L, 600L));
        // call returns an Observable, and its first emission is read blocking.
        TabGroup result = (TabGroup) ((Observable) new SessionRestoreChecker(manager).call(current)).toBlocking().first();
        if (result.tabs.size() == 1) {
            assertEquals(7L, result.tabs.get(0).parentId);
            assertTrue(manager.tabs.isEmpty());
            assertEquals(result, manager.session);
            return true;
        }
        assertEquals(1, manager.tabs.size());
        return false;
    }

    @Test
    public void namedLifetimesAlwaysOrNeverRestore() {
        long now = System.currentTimeMillis();
        // Never-expires restores even with close time 0. Until-application-dies does not restore
        // even 1 second after closing.
        assertTrue(restores(App.instance.getString(R.string.session_lifetime_never_expires_value), 0L));
        assertFalse(restores(App.instance.getString(R.string.session_lifetime_until_application_dies_value), now - 1000L));
    }

    @Test
    public void timedLifetimeRestoresOnlyWithinTheWindow() {
        long now = System.currentTimeMillis();
        // A timed lifetime is a millisecond count as text. With one hour, 59 minutes restores,
        // while 61 minutes, close time 0 and a non-number do not.
        String hour = String.valueOf(TimeUnit.HOURS.toMillis(1));
        assertTrue(restores(hour, now - TimeUnit.MINUTES.toMillis(59)));
        assertFalse(restores(hour, now - TimeUnit.MINUTES.toMillis(61)));
        assertFalse(restores(hour, 0L));
        assertFalse(restores("not-a-number", now - 1000L));
    }

    @Test
    public void nothingIsRestoredWithoutSavedTabs() {
        manager.preferences.putString(App.instance.getString(R.string.key_session_lifetime),
                App.instance.getString(R.string.session_lifetime_never_expires_value));
        manager.tabs.clear();
        TabGroup current = new TabGroup(7L, new ArrayList<TabDataItem>(), 1000L, false);
        manager.session = current;
        // With no saved tabs, the very group passed in comes back.
        assertEquals(current, ((Observable) new SessionRestoreChecker(manager).call(current)).toBlocking().first());
    }
}
