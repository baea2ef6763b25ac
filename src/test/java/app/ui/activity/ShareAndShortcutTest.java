/*
 * Opens a page, chooses main menu items through ExitTest.menu, and checks what the activity
 * started or pinned. Sharing must start a chooser that wraps an ACTION_SEND intent with the page
 * URL as text. Adding to the home screen must pin exactly one shortcut labelled with the page's
 * host, whose intent reopens that URL in HomeActivity.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Share the page and add it to the home screen, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndShortcutTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    @Test
    public void menuSharesThePage() throws Exception {
        controller = StartApp.launch("https://example.com/page");
        HomeActivity home = (HomeActivity) controller.get();

        ExitTest.menu(home, home.getString(R.string.menu_share_this));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT; the URL is checked on that inner
        // intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://example.com/page", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuPinsAShortcutThatOpensThePage() throws Exception {
        controller = StartApp.launch("https://example.com/page");
        HomeActivity home = (HomeActivity) controller.get();

        ExitTest.menu(home, home.getString(R.string.add_to_home_screen));
        // Exactly one pinned shortcut means one menu tap pins once.
        List<ShortcutInfo> pinned = home.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("example.com", pinned.get(0).getShortLabel().toString());
        Intent open = pinned.get(0).getIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/page", open.getDataString());
        // Only the class name's ending is checked, so the package HomeActivity is declared in does
        // not matter.
        assertTrue(open.getComponent().getClassName().endsWith("HomeActivity"));
    }
}
