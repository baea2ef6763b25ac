/*
 * Checks the ways out of HomeActivity, each on an activity started by StartApp.launch. Two Back
 * presses move the task to the back without finishing the activity, and the confirm-exit
 * preference turns the first Back into either a snackbar with an action or an immediate move to
 * the back. The menu's Exit item opens ExitDialog, whose positive button finishes the activity.
 * The static helpers snackbarText and menu are shared with other tests in the package, and each
 * test keeps its controller so the @After hook can pass it to StartApp.leave.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import app.model.LabeledItem;
import app.ui.dialog.ExitDialog;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Leaving the browser with Back (press again, or the snackbar's exit-and-close) and with the menu's Exit. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Set by each test at launch and read only by leaveTheApp after the test.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** The text of the snackbar now shown over the page. */
    static String snackbarText(HomeActivity home) {
        // Runs queued main-looper work first, so a snackbar posted by the last Back press is in
        // the view tree; a null result means no snackbar text view was found.
        ShadowLooper.idleMainLooper();
        TextView text = home.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The user opens the main menu and taps the item with the title. */
    static void menu(HomeActivity home, String title) throws InterruptedException {
        home.addressBarContainer.getMenuBtn().performClick();
        // The menu popup is set up asynchronously, so this polls up to 10 times at 100 ms
        // intervals (about one second) until tabListSubscription is set.
        for (int i = 0; i < 10 && home.tabListSubscription == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        ListView list = home.tabListSubscription.popup.getContentView().findViewById(R.id.submenu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares the string form of each item's label with the title, so the match is by
            // visible text and not by position.
            if (title.equals(String.valueOf(((LabeledItem<?>) list.getAdapter().getItem(i)).label))) {
                // Clicks with a view freshly made by the adapter, with position and id both set to
                // i, as a user's tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No label matched, so the test fails and names the missing title.
        throw new AssertionError("No menu item " + title);
    }

    @Test
    public void backTwiceLeavesTheBrowser() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();

        home.onBackPressed();
        assertEquals(home.getString(R.string.press_back_to_exit), snackbarText(home));
        // After the first press only the hint is shown; the task must still be in front.
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        // The second press leaves by moving the task back, so the activity stays alive and is not
        // finishing.
        assertFalse(home.isFinishing());
    }

    @Test
    public void backWithTheOptionOffersExitAndCloseTab() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();
        // This preference value makes the first Back offer a snackbar with an action instead of
        // the plain hint.
        home.preferences.putString(home.getString(R.string.key_confirm_exit_dialog), home.getString(R.string.confirm_dialog_with_option_value));

        home.onBackPressed();
        assertEquals(home.getString(R.string.press_back_to_exit_or), snackbarText(home));
        // The snackbar's action button leaves at once, without a second Back.
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void backDoesNothingButLeaveWhenSetSo() throws Exception {
        // An empty URL starts the browser without a page.
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        // With this value, the first Back leaves straight away and shows no hint.
        home.preferences.putString(home.getString(R.string.key_confirm_exit_dialog), home.getString(R.string.exit_do_nothing_value));
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void menuExitAsksThenFinishes() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();

        menu(home, home.getString(R.string.exit));
        // openDialogs is keyed by dialog class, so the shown ExitDialog is looked up directly.
        ExitDialog dialog = (ExitDialog) home.openDialogs.get(ExitDialog.class);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_positive_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }
}
