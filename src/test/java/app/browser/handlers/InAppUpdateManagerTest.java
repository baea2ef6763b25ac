/*
 * Checks InAppUpdateManager's update rules through the app's shared component. Each test writes an
 * "update" object into the remote config through the database's setRemoteConfigJson, sets
 * timestamps and counters in the manager's own preference store, and then asks the manager. Puts
 * made here and writes made by the manager land in the same store, so the test can check both
 * sides. Most cases place times relative to System.currentTimeMillis at the moment of the call.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.AppComponentImpl;

import com.web.browser.App;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update rules of the start screen (BaseActivity.showStartupDialogs): mandatory version,
 * in-app update lock after failures, and how often each priority shows the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateManagerTest {

    /**
     * One day in milliseconds, used to place stored timestamps a given number of days before now.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private AppComponentImpl component;
    private InAppUpdateManager manager;
    private AppPrefs prefs;

    @Before
    public void setUp() {
        component = (AppComponentImpl) App.instance.component;
        manager = component.tabManager.get();
        // The manager's own storage field, so the test and the manager read and write one store.
        prefs = manager.storage;
    }

    /**
     * Each call passes a whole config whose update object holds only the fields given here.
     */
    private void update(String json) {
        component.database.get().setRemoteConfigJson("{\"update\":{" + json + "}}");
    }

    @Test
    public void updateIsMandatoryFromTheConfiguredVersion() {
        // The threshold sits between 404000 and 404001: a mandatoryFromVer of 404000 makes the
        // update mandatory, and one more does not.
        update("\"mandatoryFromVer\":404000");
        assertTrue(manager.isMandatoryUpdate());
        update("\"mandatoryFromVer\":404001");
        assertFalse(manager.isMandatoryUpdate());
    }

    @Test
    public void inAppUpdateIsLockedForTwoWeeksAfterTwoWeeksOfFailures() {
        // Taken before any manager call, so a time the manager stores later is at least this
        // value.
        long now = System.currentTimeMillis();
        update("\"enableInApp\":false");
        // A lock time of 0 puts no lock in effect, so only enableInApp decides the next two
        // checks.
        prefs.putLong("key_last_lock_in_app_update_time", 0L);
        assertFalse(manager.shouldShowInAppUpdate());
        update("\"enableInApp\":true");
        assertTrue(manager.shouldShowInAppUpdate());

        prefs.putLong("key_last_fail_in_app_update_time", 0L);
        // With no failure time stored, the refresh opens a window at the current time, and in-app
        // update stays allowed.
        manager.refreshFailureWindow();
        assertTrue(prefs.getLong("key_last_fail_in_app_update_time", 0L) >= now);
        assertTrue(manager.shouldShowInAppUpdate());

        // A window opened 15 days ago is more than two weeks old. The refresh clears it to 0, and
        // in-app update is then refused.
        prefs.putLong("key_last_fail_in_app_update_time", now - 15 * DAY);
        manager.refreshFailureWindow();
        assertEquals(0L, prefs.getLong("key_last_fail_in_app_update_time", -1L));
        assertFalse(manager.shouldShowInAppUpdate());
        // A lock from 13 days ago still blocks; one from 15 days ago no longer does.
        prefs.putLong("key_last_lock_in_app_update_time", now - 13 * DAY);
        assertFalse(manager.shouldShowInAppUpdate());
        prefs.putLong("key_last_lock_in_app_update_time", now - 15 * DAY);
        assertTrue(manager.shouldShowInAppUpdate());
    }

    private boolean shows(int priority, long sinceLastDialog, long counter) {
        prefs.putLong("key_last_update_dialog_time", System.currentTimeMillis() - sinceLastDialog);
        prefs.putLong("key_last_update_dialog_counter", counter);
        return manager.shouldShowUpdateDialog(priority);
    }

    @Test
    public void eachPriorityHasItsOwnDialogInterval() {
        // Cases, read as priority, days since the last dialog, and counter. Priority 0 shows after
        // 8 days and 1 not after 6. Priority 2 shows at counter 2 after 2 days, not at counter 3,
        // but does at 3 after 8 days. Priority 3 shows after 2 days despite counter 9, but not
        // after half a day. Priority 5 shows at once, and 6 not even after 30 days.
        assertTrue(shows(0, 8 * DAY, 0));
        assertFalse(shows(1, 6 * DAY, 0));
        assertTrue(shows(2, 2 * DAY, 2));
        assertFalse(shows(2, 2 * DAY, 3));
        assertTrue(shows(2, 8 * DAY, 3));
        assertTrue(shows(3, 2 * DAY, 9));
        assertFalse(shows(3, DAY / 2, 0));
        assertTrue(shows(5, 0, 0));
        assertFalse(shows(6, 30 * DAY, 0));
    }

    @Test
    public void topPriorityRestartsTheCountUntilTheDialogWasShown() {
        // Priority 4 shows despite counter 5, and answering yes resets both counter and time to 0.
        assertTrue(shows(4, 2 * DAY, 5));
        assertEquals(0L, prefs.getLong("key_last_update_dialog_counter", -1L));
        assertEquals(0L, prefs.getLong("key_last_update_dialog_time", -1L));

        // Marking the dialog shown raises the counter to 1. Priority 4 then answers no and leaves
        // the counter unchanged.
        manager.markUpdateDialogShown();
        assertEquals(1L, prefs.getLong("key_last_update_dialog_counter", -1L));
        assertFalse(manager.shouldShowUpdateDialog(4));
        assertEquals(1L, prefs.getLong("key_last_update_dialog_counter", -1L));
    }
}
