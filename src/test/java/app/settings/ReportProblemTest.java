/*
 * Runs the report-a-problem flow from the main menu to the mail server. Each test starts a local
 * GreenMail SMTP server, opens the report screen through the menu, fills it in and sends it, then
 * checks the received mail and the events the app posts to the shared StandInServer. Event lookups
 * count only requests received after the number taken at the start of a test, so events from
 * earlier tests are not matched.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import app.ui.adapter.MenuAdapter;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.web.browser.MainMenu;
import com.web.browser.PostedEvents;
import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.ReportActivity;

import iron.web.jalepano.browser.R;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * A problem report goes by mail to the SMTP server of the config (GreenMail on
 * this machine, on the build's setting standin.smtp.port), from and to the config's addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {

    private GreenMail mail;
    private ActivityController<? extends Activity> controller;
    private ActivityController<ReportActivity> report;

    @Before
    public void mailServer() {
        // Port from the standin.smtp.port property, 3025 if unset; authentication is off so the
        // app's send needs no account.
        mail = new GreenMail(new ServerSetup(Integer.getInteger("standin.smtp.port", 3025), "localhost", "smtp"));
        mail.getManagers().getUserManager().setAuthRequired(false);
        mail.start();
    }

    @After
    public void leaveTheApp() {
        // The report screen closes before the home screen that opened it; one second of looper
        // time then lets teardown callbacks run before the server stops.
        report.pause().stop().destroy();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        mail.stop();
    }

    private ReportIssueFragment openReportScreen(String url) throws Exception {
        // Each call sets both controllers, which leaveTheApp closes.
        controller = StartApp.launch(url);
        HomeActivity home = (HomeActivity) controller.get();
        MainMenu.pick(home, MenuAdapter.MenuItemType.SEND_REPORT);
        // Robolectric records the start; the recorded intent is then built and run through setup()
        // to a resumed screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        report = Robolectric.buildActivity(ReportActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return (ReportIssueFragment) report.get().contentFragment;
    }

    private static MimeMessage awaitMail(GreenMail mail) throws Exception {
        // The mail is sent beside the main looper, so this idles the looper and sleeps 100 ms in
        // turn, up to about ten seconds, until a message arrives.
        for (int i = 0; i < 100 && mail.getReceivedMessages().length == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        // null rather than an exception when nothing came, so the caller's assertNotNull reports
        // it.
        return mail.getReceivedMessages().length == 0 ? null : mail.getReceivedMessages()[0];
    }

    @Test
    public void reportWithReasonAndDescriptionIsMailedWithTheUrlAndDeviceStats() throws Exception {
        // Requests the server already holds; later lookups start after them.
        int since = StandInServer.shared().received().size();
        ReportIssueFragment screen = openReportScreen("https://www.wikipedia.org/");

        // The user picks "Feature request", describes it and sends.
        screen.reasonInput.showDropDown();
        // The dropdown's list belongs to the field's internal popup, reached by reflection as
        // mPopup.
        ListView reasons = ((ListPopupWindow) ReflectionHelpers.getField(screen.reasonInput, "mPopup")).getListView();
        // Position 1 is the feature-request entry, as the next check confirms.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        assertEquals(screen.getString(R.string.feature_request), screen.reasonInput.getText().toString());
        screen.detailsInput.setText("Pages open slowly");
        screen.sendButton.performClick();
        // The screen closes at once; the mail goes out afterwards.
        assertTrue(screen.getActivity().isFinishing());

        MimeMessage message = awaitMail(mail);
        assertNotNull(message);
        assertEquals("browser@browser.invalid", message.getFrom()[0].toString());
        assertEquals("reports@browser.invalid", message.getAllRecipients()[0].toString());
        assertTrue(message.getSubject(), message.getSubject().contains(screen.getString(R.string.feature_request_tag)));
        // The raw body is decoded with the message's transfer encoding, and CRLF line ends become
        // LF so the checks can use \n.
        String body = new String(MimeUtility.decode(message.getRawInputStream(), message.getEncoding()).readAllBytes(),
                StandardCharsets.UTF_8).replace("\r\n", "\n");
        // The body opens with the description label and the typed text.
        assertTrue(body, body.startsWith("Description: \nPages open slowly\n"));
        assertTrue(body, body.contains("\nurl: https://www.wikipedia.org/\n"));
        // The device stats come along (Robolectric's device), and the logs as the config allows.
        assertTrue(body, body.contains("\ndvc_brand: robolectric\n"));
        assertTrue(body, body.contains("\nLogs: \n"));

        // The app tracks that the report went out (with Play services' advertising id).
        JSONObject sent = PostedEvents.await("/events", since, "report", "report_sent");
        assertNotNull(sent);
        // exdata is a JSON string inside the event; its type is the tag of the chosen reason.
        assertEquals(screen.getString(R.string.feature_request_tag), new JSONObject(sent.getString("exdata")).getString("type"));
        // The event carries the advertising id that Play services gives the activity.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(screen.getActivity()).getId(), sent.getString("user_id2"));
    }

    @Test
    public void emptyDescriptionIsRefusedAndNothingIsMailed() throws Exception {
        ReportIssueFragment screen = openReportScreen("https://www.wikipedia.org/");

        // Send is tapped with reason and description left empty.
        screen.sendButton.performClick();

        // The screen stays open: the send was refused.
        assertFalse(screen.getActivity().isFinishing());
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void typedReasonMatchingNoneSendsNoMailAndTheLoggedErrorBecomesAnErrorEvent() throws Exception {
        int since = StandInServer.shared().received().size();
        ReportIssueFragment screen = openReportScreen("https://www.wikipedia.org/");

        // Typed text that matches no entry of the reason list.
        screen.reasonInput.setText("Slow pages");
        screen.detailsInput.setText("Pages open slowly");
        screen.sendButton.performClick();

        // The screen still closes, although no mail goes out.
        assertTrue(screen.getActivity().isFinishing());
        // The error the app logs reaches the events endpoint as an "error" event.
        JSONObject error = PostedEvents.await("/events", since, "error", "Report reason item is null, label was:Slow pages");
        assertNotNull(error);
        // The event's exdata gives the exception class as its message.
        assertEquals("java.lang.NullPointerException", new JSONObject(error.getString("exdata")).getString("message"));
        assertEquals(0, mail.getReceivedMessages().length);
    }
}
