/*
 * Sets up what a start reads: the stored remote config JSON, AppPrefs values such as the rate
 * state and page counts, and installed or preferred apps. It then launches HomeActivity and checks
 * which dialog openDialogs holds. The tests cover the update dialog (optional and mandatory), the
 * rate prompt's five-star, low-star and later/never paths, and the order when several prompts are
 * due: update before default browser, with the rate prompt not shown. A start with a link shows
 * none of them. The static helpers config, prefs and rateState write straight into the app's
 * component, so they must run before start().
 */
package app.ui.activity;

import static com.web.browser.StartApp.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import app.browser.handlers.AppPrefs;
import app.di.AppComponentImpl;
import app.lanvilin.RatePromptState;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.web.browser.App;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The one prompt a start shows: the update dialog, the rate prompt, the default-browser dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptsTest {

    /**
     * The store URI that both the update dialog and a five-star rating open; tests compare it with
     * the started intent's data string.
     */
    static final String STORE_PAGE = "market://details?id=iron.web.jalepano.browser";

    /**
     * Replaced on each start() or launch; leaveTheApp passes the last one to StartApp.leave.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** The config the app holds from its last fetch. */
    static void config(String json) {
        ((AppComponentImpl) App.instance.component).database.get().setRemoteConfigJson(json);
    }

    /**
     * Idles the main looper after the click, so work the handler posts has run before the
     * assertions.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Launches with an empty URL, which is the plain start where startup prompts are considered.
     */
    private HomeActivity start() throws Exception {
        controller = StartApp.launch("");
        return (HomeActivity) controller.get();
    }

    @Test
    public void updateDialogOpensTheStorePageOrWaits() throws Exception {
        // An installed package handling the market scheme is needed for the update dialog;
        // noUpdateDialogWithoutAStoreOrANewerVersion shows there is none without it.
        installApp("com.android.vending", "market");
        // latestVer is above updateFromVer, and the config carries updatePriority.
        config("{\"update\":{\"latestVer\":404001,\"updateFromVer\":404000,\"updatePriority\":5}}");
        HomeActivity home = start();

        AlertDialog dialog = (AlertDialog) home.openDialogs.get(AlertDialog.class);
        assertTrue(dialog.isShowing());
        // A visible neutral button gives the user a way to put the update off.
        assertEquals(View.VISIBLE, dialog.getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
        click(dialog, Dialog.BUTTON_POSITIVE);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        // Choosing the update records "dialog" as the reason under key_update_motive.
        assertEquals("dialog", home.preferences.getString("key_update_motive", null));
    }

    @Test
    public void mandatoryUpdateHasNoWayAround() throws Exception {
        installApp("com.android.vending", "market");
        config("{\"update\":{\"latestVer\":404001,\"updateFromVer\":404000,\"mandatoryFromVer\":404000}}");
        HomeActivity home = start();

        AlertDialog dialog = (AlertDialog) home.openDialogs.get(AlertDialog.class);
        assertTrue(dialog.isShowing());
        // With mandatoryFromVer set, the neutral button is gone and the dialog can't be cancelled,
        // so the positive button is the only way out.
        assertEquals(View.GONE, dialog.getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, Dialog.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void noUpdateDialogWithoutAStoreOrANewerVersion() throws Exception {
        // Same config as the optional update, but no store app is installed, so no AlertDialog
        // opens.
        config("{\"update\":{\"latestVer\":404001,\"updateFromVer\":404000,\"updatePriority\":5}}");
        HomeActivity home = start();
        assertNull(home.openDialogs.get(AlertDialog.class));
    }

    /** The rate state that earlier use of the app left: pages seen in the stage, last shown days ago. */
    static void rateState(RatePromptState.PromptStage stage, int pages, int daysAgo) {
        // Builds the state the way use of the app would: it counts pages one by one, then
        // backdates the last display by daysAgo days and stores the object under "rate_state".
        RatePromptState state = new RatePromptState(stage);
        for (int i = 0; i < pages; i++) state.incrementPageCount();
        state.setLastDisplayTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo));
        prefs().putObject("rate_state", state);
    }

    /** The user's touch on the stars: the bar reports the rating as the user's. */
    static void rate(RatingBar bar, float stars) {
        bar.setRating(stars);
        // setRating alone reports the change with fromUser false, so the listener is called again
        // with true, as a touch would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    static AppPrefs prefs() {
        return ((AppComponentImpl) App.instance.component).appPrefsProvider.get();
    }

    @Test
    public void fiveStarsLeadToTheStore() throws Exception {
        installApp("com.android.vending", "market");
        // The FIRST stage with 20 pages is enough for the prompt to show at this start.
        rateState(RatePromptState.PromptStage.FIRST, 20, 0);
        HomeActivity home = start();

        Dialog dialog = home.openDialogs.get(AlertDialog.class);
        assertTrue(dialog.isShowing());
        Button ok = dialog.findViewById(R.id.positive_btn);
        rate(dialog.findViewById(R.id.rate_start_bar), 5f);
        // The positive button is enabled only once a rating is given.
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The first click with five stars only relabels the button; the second click closes the
        // dialog and opens the store.
        assertEquals(home.getString(R.string.sure), ok.getText().toString());
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(STORE_PAGE, shadowOf(home).getNextStartedActivity().getDataString());
        // rate_answered is stored, marking the prompt as answered.
        assertTrue(prefs().getBoolean("rate_answered", false));
    }

    @Test
    public void fewerStarsAskForFeedbackThatGoesOutAsAProblemReport() throws Exception {
        // The feedback takes the report path, a mail to the config's SMTP server (GreenMail).
        GreenMail mail = new GreenMail(new ServerSetup(Integer.getInteger("standin.smtp.port", 3025), "localhost", "smtp"));
        // Authentication is off, so mail from the app is accepted without credentials.
        mail.getManagers().getUserManager().setAuthRequired(false);
        mail.start();
        try {
            rateState(RatePromptState.PromptStage.FIRST, 20, 0);
            HomeActivity home = start();

            Dialog dialog = home.openDialogs.get(AlertDialog.class);
            Button send = dialog.findViewById(R.id.positive_btn);
            rate(dialog.findViewById(R.id.rate_start_bar), 3f);
            // Three stars lead away from the store: the click reveals the feedback field and turns
            // the button into a disabled Send.
            send.performClick();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_feedback_layout).getVisibility());
            assertEquals(home.getString(R.string.send), send.getText().toString());
            assertFalse(send.isEnabled());
            assertTrue(prefs().getBoolean("rate_answered", false));
            // No store page is opened on this path.
            assertNull(shadowOf(home).getNextStartedActivity());

            ((EditText) dialog.findViewById(R.id.rate_feedback)).setText("Too many pop-ups");
            // Typing feedback enables Send.
            assertTrue(send.isEnabled());
            send.performClick();
            assertFalse(dialog.isShowing());
            // The report is sent off the main thread, so this polls up to 100 times at 100 ms
            // intervals until the server has a message.
            for (int i = 0; i < 100 && mail.getReceivedMessages().length == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            MimeMessage message = mail.getReceivedMessages()[0];
            assertEquals("reports@browser.invalid", message.getAllRecipients()[0].toString());
            assertTrue(message.getSubject(), message.getSubject().contains(home.getString(R.string.rate_us_item)));
            // Decodes the raw body with its transfer encoding and turns CRLF line ends into LF, so
            // the startsWith and contains checks can use plain newlines.
            String body = new String(MimeUtility.decode(message.getRawInputStream(), message.getEncoding()).readAllBytes(),
                    StandardCharsets.UTF_8).replace("\r\n", "\n");
            assertTrue(body, body.startsWith("Description: \nToo many pop-ups\n"));
            // The report includes device fields; under Robolectric the brand is "robolectric".
            assertTrue(body, body.contains("\ndvc_brand: robolectric\n"));
        } finally {
            // Stopping in finally frees the port for the next test even when an assertion fails.
            mail.stop();
        }
    }

    @Test
    public void laterAndNeverWaitForTheirOwnPagesAndDays() throws Exception {
        rateState(RatePromptState.PromptStage.FIRST, 20, 0);
        HomeActivity home = start();
        // The neutral button means later: the stage becomes LATER, the page count restarts at 0
        // and the show counter is 1.
        home.openDialogs.get(AlertDialog.class).findViewById(R.id.natural_btn).performClick();
        RatePromptState later = prefs().getObject("rate_state", RatePromptState.class, null);
        assertEquals(RatePromptState.PromptStage.LATER, later.getState());
        assertEquals(0, later.getPageCount());
        assertEquals(1, later.getShowCounter());
        // Ends the first activity before the second start reassigns controller.
        controller.pause().stop().destroy();

        // Forty pages and a week later the prompt comes back; "never" then holds it for 30 days.
        rateState(RatePromptState.PromptStage.LATER, 40, 7);
        home = start();
        Dialog again = home.openDialogs.get(AlertDialog.class);
        assertTrue(again.isShowing());
        // The negative button means never: the dialog closes and the stage becomes NEVER.
        again.findViewById(R.id.negative_btn).performClick();
        assertFalse(again.isShowing());
        assertEquals(RatePromptState.PromptStage.NEVER, prefs().getObject("rate_state", RatePromptState.class, null).getState());
    }

    /** The update dialog, the default-browser dialog and the rate prompt all due. */
    static void allPromptsDue() {
        installApp("com.android.vending", "market");
        // A second package answering http, made the preferred handler for web links below, so the
        // default-browser dialog is due.
        installApp("org.other.browser", "http");
        // The user chose the other browser for web links.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        App.instance.getPackageManager().addPreferredActivity(web, IntentFilter.MATCH_CATEGORY_SCHEME, null,
                new ComponentName("org.other.browser", "org.other.browser.Main"));
        config("{\"update\":{\"latestVer\":404001,\"updateFromVer\":404000,\"updatePriority\":5}}");
        // Ten pages in total is the count the default-browser dialog waits for.
        prefs().putInt("key_total_pages_count", 10);
        rateState(RatePromptState.PromptStage.FIRST, 20, 0);
    }

    @Test
    public void onlyTheFirstOfSeveralDuePromptsShows() throws Exception {
        allPromptsDue();
        HomeActivity home = start();
        assertEquals(1, home.openDialogs.size());
        AlertDialog dialog = (AlertDialog) home.openDialogs.get(AlertDialog.class);
        // The shown dialog is the update one, known by its positive button's label.
        assertEquals(home.getString(R.string.update), dialog.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, prefs().getInt("key_auto_count_default_brw_dialog", 0));
        // The prompts not shown were not counted: the default-browser auto counter and the rate
        // show counter both stay 0.
        assertEquals(0, prefs().getObject("rate_state", RatePromptState.class, null).getShowCounter());
        controller.pause().stop().destroy();

        // Without an update the default-browser dialog is the one.
        config("{}");
        home = start();
        assertEquals(1, home.openDialogs.size());
        assertTrue(home.openDialogs.get(app.ui.dialog.SetDefaultBrowserDialog.class).isShowing());
        // The rate prompt is still held back while another prompt takes the start.
        assertEquals(0, prefs().getObject("rate_state", RatePromptState.class, null).getShowCounter());
    }

    @Test
    public void noPromptWhenTheAppIsOpenedWithALink() throws Exception {
        allPromptsDue();
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();
        // Opening with a link shows none of the due prompts and counts none of them.
        assertTrue(home.openDialogs.isEmpty());
        assertEquals(0, prefs().getInt("key_auto_count_default_brw_dialog", 0));
        assertEquals(0, prefs().getObject("rate_state", RatePromptState.class, null).getShowCounter());
    }
}
