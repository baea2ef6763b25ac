/*
 * Drives a launched HomeActivity under Robolectric the way a user or another app would: typing
 * into the address bar, tapping suggestions and menu items, long-pressing, using voice input, and
 * sending intents. Each test starts the app with StartApp.launch and keeps the result in
 * controller, which the @After method hands to StartApp.leave. Each step is followed by running
 * the main looper, through idle here or TabsTest.idle, so that work posted by the app can finish.
 * The test then checks the bar's text or widgets, the current tab's URL and the number of tabs.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.model.QueryFeedItem;
import app.model.SuggestionItem;
import app.model.UrlSuggestion;

import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.ui.widgets.CustomWebView;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;

import com.web.browser.ui.activity.HomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The address bar's jobs and links from other apps, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AddressBarTest {

    /**
     * Set by each test's StartApp.launch. fromOtherApp also uses it to deliver intents, so a test
     * must launch before calling that helper.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /**
     * Runs the main looper ten times with 50 ms sleeps in between, about half a second in all. The
     * last extra run also picks up tasks that background threads posted during the final sleep.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the bar before setting its text, so the text arrives the way a tap followed by typing
     * would.
     */
    static void type(HomeActivity home, String text) {
        home.addressBarContainer.getAddressSearchView().performClick();
        home.addressBarContainer.getAddressSearchView().setText(text);
    }

    /** Waits until the suggestion list holds an item with this text. */
    static SuggestionItem suggestion(HomeActivity home, String text) throws InterruptedException {
        // Up to 100 rounds of about 50 ms each, roughly 5 s in all. The looper runs before each
        // scan so that adapter updates posted to the main thread are in place. Matching uses exact
        // text equality and returns the first matching item.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            for (int k = 0; k < home.suggestionAdapter.getCount(); k++) {
                SuggestionItem item = home.suggestionAdapter.getItem(k);
                if (text.equals(item.getText())) {
                    return item;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no suggestion " + text);
    }

    @Test
    public void suggestionsComeFromTheProviderAndFromHistory() throws Exception {
        // Starts StandInServer before launch so the suggestion provider has a server to answer.
        // The test with provider suggestions turned off does not need it.
        standin.StandInServer.shared();
        controller = StartApp.launch("https://example.com/kittens");
        HomeActivity home = (HomeActivity) controller.get();
        CustomWebView tab = home.tabManager.currentWebView;
        // Loads the page so that it can later show up as a history UrlSuggestion.
        TabsTest.load(tab, "https://example.com/kittens");
        AddressSearchView bar = home.addressBarContainer.getAddressSearchView();
        bar.requestFocus();
        // The server learns the query "kitten pictures" as it is typed.
        type(home, "kitten pictures");
        // Idles and then waits another 300 ms so the provider can record the full query before the
        // shorter prefix is typed.
        TabsTest.idle();
        Thread.sleep(300);
        // The prefix "kitten" should bring up both the earlier query and the visited page.
        type(home, "kitten");
        // The provider (the stand-in server) knows the earlier query; history knows the page.
        SuggestionItem feed = suggestion(home, "kitten pictures");
        assertTrue(feed instanceof QueryFeedItem);
        SuggestionItem visited = suggestion(home, "https://example.com/kittens");
        assertTrue(visited instanceof UrlSuggestion);

        // The arrow of a suggestion puts its text in the bar for editing.
        int position = home.suggestionAdapter.items.indexOf(feed);
        // Builds the row with a throwaway ListView parent, only to reach its arrow icon.
        View row = home.suggestionAdapter.getView(position, null, new ListView(home));
        row.findViewById(iron.web.jalepano.browser.R.id.arrow_item_icon).performClick();
        assertEquals("kitten pictures", bar.getText().toString());

        // A tapped page suggestion opens in the current tab.
        type(home, "kitten");
        visited = suggestion(home, "https://example.com/kittens");
        ListView list = new ListView(home);
        list.setAdapter(home.suggestionAdapter);
        position = home.suggestionAdapter.items.indexOf(visited);
        // The listener needs an AdapterView, so a new ListView carries the suggestion adapter. The
        // position is passed as both position and id.
        bar.getOnItemClickListener().onItemClick(list, null, position, position);
        TabsTest.idle();
        assertEquals("https://example.com/kittens", home.tabManager.currentWebView.getUrl());
        // The page opens in the current tab, so the tab count stays at 1.
        assertEquals(1, home.tabManager.getAllTabs().size());
    }

    @Test
    public void withProviderSuggestionsOffHistoryAloneFillsTheList() throws Exception {
        controller = StartApp.launch("https://example.com/kittens");
        HomeActivity home = (HomeActivity) controller.get();
        TabsTest.load(home.tabManager.currentWebView, "https://example.com/kittens");
        // Provider suggestions are switched off through the preferences after launch, which leaves
        // only history as a source.
        home.preferences.putBoolean(home.getString(iron.web.jalepano.browser.R.string.key_search_suggestions), false);
        home.addressBarContainer.getAddressSearchView().requestFocus();
        type(home, "kitten");
        assertTrue(suggestion(home, "https://example.com/kittens") instanceof UrlSuggestion);
    }

    @Test
    public void voiceSearchPutsTheRecognizedTextInTheBar() throws Exception {
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        home.addressBarContainer.getMicBtn().performClick();
        // The mic button starts an activity for a result. The test takes that intent and answers
        // it with a one-entry result list through receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        ArrayList<String> results = new ArrayList<>();
        results.add("weather tomorrow");
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("weather tomorrow", home.addressBarContainer.getAddressSearchView().getText().toString());
    }

    @Test
    public void longPressOffersPasteAndGoPasteAndCopy() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "example.org/pasted"));

        home.addressBarContainer.getAddressSearchView().performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the long-press dialog copies the current URL, so the clipboard now holds the
        // page URL instead of the pasted text.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals("https://example.com/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The clip is set again because the copy above overwrote it.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "example.org/pasted"));
        home.addressBarContainer.getAddressSearchView().performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TabsTest.idle();
        assertEquals("http://example.org/pasted", home.tabManager.currentWebView.getUrl());
    }

    @Test
    public void linksFromOtherAppsOpenInTabs() throws Exception {
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        // Search intents open a DuckDuckGo query, with the space in "rain radar" encoded as "+".
        fromOtherApp(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "rain radar"));
        assertEquals("https://duckduckgo.com/?q=rain+radar", home.tabManager.currentWebView.getUrl());
        fromOtherApp(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "snow"));
        assertEquals("https://duckduckgo.com/?q=snow", home.tabManager.currentWebView.getUrl());
        fromOtherApp(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://shared.example/"));
        assertEquals("https://shared.example/", home.tabManager.currentWebView.getUrl());
        // Both YouTube schemes become a watch URL whose v parameter is the part after "//".
        fromOtherApp(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://abc123")));
        assertEquals("http://www.youtube.com/watch?v=abc123", home.tabManager.currentWebView.getUrl());
        fromOtherApp(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube.launch://M7lc1UVf-VE")));
        assertEquals("http://www.youtube.com/watch?v=M7lc1UVf-VE", home.tabManager.currentWebView.getUrl());
        // The webbrw scheme becomes http, keeping the host and path.
        fromOtherApp(new Intent(Intent.ACTION_VIEW, Uri.parse("webbrw://deep.example/path")));
        assertEquals("http://deep.example/path", home.tabManager.currentWebView.getUrl());
        // Six intents give six tabs, so each delivered intent opened its own tab.
        assertEquals(6, home.tabManager.getAllTabs().size());
    }

    /** Another app's intent, resolved through the manifest as the system does, reaches the running browser. */
    private void fromOtherApp(Intent intent) throws Exception {
        // Resolution goes through the package manager, so it tests the manifest's intent filters
        // as well as the handling.
        ComponentName target = intent.resolveActivity(App.instance.getPackageManager());
        assertNotNull("no activity takes " + intent, target);
        assertEquals(HomeActivity.class.getName(), target.getClassName());
        // Delivered to the running activity as a new intent, not as a fresh launch.
        controller.newIntent(intent.setComponent(target));
        TabsTest.idle();
    }

    @Test
    public void theSearchEngineChosenInTheSettingsSearchesTheNextQuery() throws Exception {
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();
        TabsTest.menu(home, app.ui.adapter.MenuAdapter.MenuItemType.SETTINGS);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Settings is started for a result under request code 226.
        assertEquals(226, started.requestCode);
        ActivityController<com.web.browser.ui.activity.SettingsActivity> settings =
                org.robolectric.Robolectric.buildActivity(com.web.browser.ui.activity.SettingsActivity.class, started.intent).setup();
        TabsTest.idle();
        androidx.preference.ListPreference engines = ((androidx.preference.PreferenceFragmentCompat) settings.get().fragment)
                .findPreference(home.getString(iron.web.jalepano.browser.R.string.key_search_provider));
        // The user picks Bing from the list.
        if (engines.callChangeListener("bing")) {
            engines.setValue("bing");
        }
        // Going back sets the settings screen's result. That result is then handed to HomeActivity
        // by hand.
        settings.get().onBackPressed();
        shadowOf(home).receiveResult(started.intent, shadowOf(settings.get()).getResultCode(), shadowOf(settings.get()).getResultIntent());
        // Destroyed here because the @After method only leaves controller.
        settings.pause().stop().destroy();

        type(home, "news");
        home.addressBarContainer.getGoBtn().performClick();
        TabsTest.idle();
        // A typed word now searches Bing with the q parameter.
        assertEquals("https://www.bing.com/search?q=news", home.tabManager.currentWebView.getUrl());
    }

    @Test
    public void theBarShowsProgressFaviconAndTabCount() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();
        CustomWebView tab = home.tabManager.currentWebView;
        // The clients are driven directly, with no real page load.
        shadowOf(tab).getWebViewClient().onPageStarted(tab, "https://example.com/", null);
        shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 40);
        TabsTest.idle();
        // A progress of 40 shows the bar's progress indicator.
        assertEquals(View.VISIBLE, home.addressBarContainer.progressBar.getVisibility());
        android.graphics.Bitmap icon = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(tab).getWebChromeClient().onReceivedIcon(tab, icon);
        TabsTest.idle();
        shadowOf(tab).getWebChromeClient().onProgressChanged(tab, 100);
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "https://example.com/");
        // The bar hides its progress a moment after the page reports 100.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, home.addressBarContainer.progressBar.getVisibility());
        assertTrue(home.addressBarContainer.favicon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The tab-count button shows "1" for the single tab.
        assertEquals("1", home.addressBarContainer.getTabsCountBtn().getText().toString());
    }

    @Test
    public void typedUrlOpensAndTypedWordSearches() throws Exception {
        controller = StartApp.launch("");
        HomeActivity home = (HomeActivity) controller.get();

        type(home, "example.com");
        home.addressBarContainer.getGoBtn().performClick();
        idle();
        assertEquals(1, home.tabManager.getAllTabs().size());
        // Only a contains check is made, since a scheme is added to "example.com".
        assertTrue(home.tabManager.currentWebView.getUrl(), home.tabManager.currentWebView.getUrl().contains("example.com"));

        type(home, "kittens");
        home.addressBarContainer.getGoBtn().performClick();
        idle();
        assertEquals("https://duckduckgo.com/?q=kittens", home.tabManager.currentWebView.getUrl());
        // After a search, the bar shows the typed word rather than the search URL.
        assertEquals("kittens", home.addressBarContainer.getAddressSearchView().getText().toString());

        // The keyboard's Enter key opens a typed address as Go does.
        type(home, "example.org/enter");
        AddressSearchView bar = home.addressBarContainer.getAddressSearchView();
        // Both the down and up events of Enter are sent, as a real key press would send them.
        bar.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        idle();
        // A typed address opens in the same tab, so the count stays at 1.
        assertEquals("http://example.org/enter", home.tabManager.currentWebView.getUrl());
        assertEquals(1, home.tabManager.getAllTabs().size());
    }
}
