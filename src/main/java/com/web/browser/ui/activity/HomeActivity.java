/*
 * Main browser screen. It shows either the home page web view or the current tab's CustomWebView
 * inside tabContainer, and routes address bar text, external intents and results from other
 * screens into TabManager. Input becomes a PageUrlState in loadInput, which loads it in the
 * current tab, hands it to the external scheme handler, or inserts a new TabDataItem whose web
 * view is delivered later on the main thread through NewTabCallback. Switching tabs ends in
 * showTab, and closing a tab falls back through closeTabById to its parent, then the oldest tab,
 * then the home page. onCreate registers the activity and its home view with shared managers and
 * onDestroy clears them, while onResume and onPause handle background video, cookies, screenshots,
 * tab state and a pending default-browser setup.
 */
package com.web.browser.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import app.browser.handlers.ActiveTabFilter;
import app.browser.handlers.ActivityLauncher;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.Dismissable;
import app.browser.handlers.EventTracker;
import app.browser.handlers.ExternalSchemeHandler;
import app.browser.handlers.FavSiteStore;
import app.browser.handlers.ImageLoader;
import app.browser.handlers.KeyValueStore;
import app.browser.handlers.NewTabCallback;
import app.browser.handlers.PermissionManager;
import app.browser.handlers.InstallReferrerReader;
import app.browser.handlers.ReferrerTracker;
import app.browser.handlers.RemoteConfigManager;
import app.browser.handlers.TabsApi;
import app.browser.handlers.SearchSuggestController;
import app.browser.handlers.TabDataLoader;
import app.browser.handlers.TabEventBinder;
import app.browser.handlers.TabExistsFilter;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabPauser;
import app.browser.handlers.TabResumeAction;
import app.browser.handlers.TabStateSaveObserver;
import app.browser.handlers.TabStateSaver2;
import app.browser.handlers.WebViewTabUpdater;
import app.browser.handlers.YoutubePauseAction;
import app.common.CommonUtils;
import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.log.Logger2;
import app.net.RemoteConfigApi;
import app.stats.StatsReporter;
import app.storage.db.AppDataStore;
import app.storage.db.PermissionType;
import app.ui.activity.AddressBarButtonClickListener;
import app.ui.activity.AddressFocusListener;
import app.ui.activity.AddressGoClickListener;
import app.ui.activity.AddressSearchListener;
import app.ui.activity.BaseActivity;
import app.ui.activity.FindInPageSearch;
import app.ui.activity.FirstItemSelector;
import app.ui.activity.HomeBackClickListener;
import app.ui.activity.HomeLifecycleListener;
import app.ui.activity.HomeMenuHolder;
import app.ui.activity.HomeViewReadyAction;
import app.ui.activity.HomeWebViewReadyAction;
import app.ui.activity.MainMenuClickListener;
import app.ui.activity.MicClickListener;
import app.ui.activity.NewTabLogger;
import app.ui.activity.ProgressFinishRunnable;
import app.ui.activity.SetActionIfEmptyAction;
import app.ui.activity.SuggestionClickListener;
import app.ui.activity.TabsIconAnimator;
import app.ui.activity.TabsOverviewClickListener;
import app.ui.activity.UndoCloseTabClickListener;
import app.ui.activity.UndoTabDeleteClickListener;
import app.ui.activity.WebViewHomeCallbacks;
import app.ui.adapter.MenuAdapter;
import app.ui.adapter.SearchController;
import app.animation.MarginAnimation;
import app.ui.dialog.ConfirmationDialog;
import app.ui.dialog.FavSiteMenuSheet;
import app.ui.dialog.SetDefaultBrowserDialog;
import app.ui.dialog.WebViewMenuDialog;
import app.model.Bookmark;
import app.model.DataSource;
import app.model.LabeledItem;
import app.model.PanelSize;
import app.ui.tabs.HomePageIntegrityBridge;
import app.ui.tabs.ResourceKind;
import app.ui.tabs.ScreenshotFileSubscriber;
import app.ui.tabs.TabListener;
import app.home.submenu.MainMenuPresenter;
import app.home.submenu.PopupMenuController;
import app.home.submenu.PopupMenuPresenter;
import app.browser.util.BrowserUtils;
import app.browser.util.KeyboardShower;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.CreateFileFunc;
import app.util.BrowserUtilsKt;
import app.util.FileUtils;
import app.util.LoggingSubscriber;
import app.util.Protocol;
import app.util.TimeUtils;
import app.util.UrlMatchOption;
import app.util.UrlUtils;
import app.util2.AppUtils;
import app.webclient.PageUrlState;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.App;
import com.web.browser.components.CustomWebHistory;
import com.web.browser.services.DownloadService;
import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.AddressSearchView;
import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.ui.widgets.CustomWebHistoryItem;
import com.web.browser.ui.widgets.CustomWebView;
import com.web.browser.ui.widgets.HomePageWebView;
import com.web.browser.ui.widgets.InterceptTouchFrameLayout;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeActivity extends BaseActivity implements TabListener, WebViewHomeCallbacks {

    /**
     * Shared zero default. It is the fallback for the tab_data_items extra in onActivityResult and
     * for each unparsable part of an old version name in trackAndProcessMigration.
     */
    public static final int DEFAULT_VALUE = 0;

    @Inject
    public TabManager tabManager;

    /**
     * Loader passed to the address bar and to the dialogs whenever a favicon is set or reset.
     */
    @Inject
    public ImageLoader favIconManager;

    @Inject
    public TabEventBinder bookmarkManager;

    /**
     * When isDismissed() reports true on resume, dismiss() is called on it; otherwise stats are
     * sent instead.
     */
    @Inject
    public Dismissable onboardingManager;

    /**
     * Its internalSchemes map decides, in loadInput, whether address bar input with a scheme is
     * loaded or searched. openExternalUrl receives non-search input whose scheme is external.
     */
    @Inject
    public ExternalSchemeHandler schemeRegistry;

    /**
     * Used only by showPermissionsDialog.
     */
    @Inject
    public PermissionManager dialogHandler;

    /**
     * Searched by URL in openFavSite to find the bookmark behind a fav site.
     */
    @Inject
    public AppDataStore preferences2;

    /**
     * Its pending searchRunnable is cancelled in processUserInput, so a delayed suggestion search
     * does not run after the input has been submitted.
     */
    @Inject
    public SearchSuggestController searchDebouncer;

    /**
     * Set to a new MainMenuPresenter in injectDependencies rather than taken from a provider. Its
     * listener is cleared in onDestroy.
     */
    @Inject
    public DataSource<LabeledItem<MenuAdapter.MenuItemType>> resultSubject;

    /**
     * Passed on to the install referrer reader and the referrer tracker in onCreate.
     */
    @Inject
    public RemoteConfigApi analyticsTracker;

    /**
     * Receives homePageWebView in onCreate and null in onDestroy, so it does not keep the
     * destroyed view. Its removeSite result is passed into the web view menu dialog.
     */
    @Inject
    public FavSiteStore homePageController;

    /**
     * Sends stats on resume, but only when the onboarding check did not dismiss.
     */
    @Inject
    public StatsReporter statsReporter;


    /**
     * The view fields are looked up in onCreate after setContentView. They stay null when
     * inflation failed and the activity finished.
     */
    public AddressSearchViewContainer addressBarContainer;
    public ViewGroup tabContainer;
    /**
     * Shown whenever no tab is current. isBusy and onBackPressed treat it as a navigable page of
     * its own.
     */
    public HomePageWebView homePageWebView;
    public InterceptTouchFrameLayout homePageFrame;
    public LinearLayout mainContent;
    public FrameLayout fullScreenVideoContainer;
    public ViewGroup mainCoordinator;

    /**
     * Popup menu that onPause dismisses if it is still open.
     */
    public PopupMenuPresenter<List<LabeledItem<MenuAdapter.MenuItemType>>> tabListSubscription;

    public Runnable pendingRunnable = new ProgressFinishRunnable(this);

    public SearchController suggestionAdapter;
    /**
     * Set once refreshLanviLin puts the address bar into edit mode.
     */
    public boolean hasFocusedAddressBar = false;

    /**
     * Raised by openIntentUrl and lowered when the tabs screen returns with requestCode 222.
     */
    public boolean newTabPending = false;

    public int pendingResultCode;
    /**
     * Time of the back press that started the current exit window (see onBackPressed).
     */
    public long lastBackPressTime;
    /**
     * When true, a back press that can neither navigate nor close a child tab opens the tabs
     * screen instead of leaving the app, and clears the flag. It is set after the tabs screen
     * returns a chosen or new tab, and cleared when an external intent or download opens.
     */
    public boolean exitConfirmed;
    /** While true, handleIntent leaves external input (data, query, shared text) unopened. */
    public boolean ignoreIntents;

    @Override
    public void injectDependencies() {
        // The fields are pulled by hand from the application's component, so App.instance and its
        // component must exist before this runs.
        AppComponentImpl appComponent = (AppComponentImpl) App.instance.component;
        dialogFactory = EngineProvider.provideEngine(appComponent.storageModule);
        preferences = appComponent.preferencesProvider.get();
        eventTracker = appComponent.eventTrackerProvider.get();
        updateManager = appComponent.updateManagerProvider.get();
        remoteConfig = appComponent.remoteConfigProvider.get();
        settingsStore = appComponent.sessionManagerProvider.get();
        logger = appComponent.loggerProvider.get();
        favIconManager = appComponent.imageLoaderProvider.get();
        tabManager = appComponent.tabManagerProvider.get();
        resultSubject = new MainMenuPresenter();
        bookmarkManager = appComponent.tabEventBinderProvider.get();
        searchDebouncer = appComponent.searchSuggestController();
        onboardingManager = appComponent.dismissableProvider.get();
        analyticsTracker = appComponent.remoteConfigApiProvider.get();
        schemeRegistry = appComponent.schemeHandlerProvider.get();
        dialogHandler = appComponent.permissionManagerProvider.get();
        homePageController = appComponent.favSiteStoreProvider.get();
        preferences2 = appComponent.appDataStoreProvider.get();
        statsReporter = appComponent.sessionManagerProvider.get();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Inflating this layout creates web views. If that throws, the failure is logged and
            // the activity finishes before any view field, listener or bridge below is set up.
            setContentView(R.layout.activity_home);
        } catch (Exception e) {
            Logger2.exceptionWithVerbosity(e, "WebView component doesn't available! So just close App with finish.",
                    "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
            finish();
            return;
        }

        // Set up View Instances class variables
        addressBarContainer = (AddressSearchViewContainer) findViewById(R.id.top_bar_wrapper);
        tabContainer = (ViewGroup) findViewById(R.id.container_tab);
        homePageWebView = (HomePageWebView) findViewById(R.id.home_empty_page);
        homePageFrame = (InterceptTouchFrameLayout) findViewById(R.id.home_page_frame_layout);
        mainContent = (LinearLayout) findViewById(R.id.main_content);
        fullScreenVideoContainer = (FrameLayout) findViewById(R.id.full_screen_video_container);
        mainCoordinator = (ViewGroup) findViewById(R.id.main_coordinator);

        // Lets the tab manager call back into this activity; onDestroy sets it back to null.
        tabManager.activity = this;
        homePageController.attachHomeView(homePageWebView);

        addressBarContainer.getTabsIcon().setOnClickListener(new TabsOverviewClickListener(this));
        addressBarContainer.getMenuBtn().setOnClickListener(new MainMenuClickListener(this));
        addressBarContainer.getLoadStateButton().setOnClickListener(new AddressBarButtonClickListener(this));
        addressBarContainer.setActionListener(new FindInPageSearch(this));
        addressBarContainer.getGoBtn().setOnClickListener(new AddressGoClickListener(this));
        addressBarContainer.getMicBtn().setOnClickListener(new MicClickListener(this));

        HomePageWebView webView = homePageWebView;
        // addJavascriptInterface only takes effect from the next page load, so the bridge is
        // registered before loadHomePage. The page reaches it under the name wv_api.
        webView.jsBridge = this;
        webView.addJavascriptInterface(new HomePageIntegrityBridge(webView, webView, this), "wv_api");
        webView.loadHomePage();

        addressBarContainer.getAddressSearchView().setDropDownAnchor(R.id.top_bar_wrapper);
        addressBarContainer.getAddressSearchView().setOnKeyCustomListener(new AddressSearchListener(this));
        addressBarContainer.getAddressSearchView().setOnFocusChangeListener(new AddressFocusListener(this));

        // Suggestion list for the address bar. It is cleared when requestCode 226 returns
        // clean_suggestion_list.
        suggestionAdapter = new SearchController(this, R.layout.list_item_search_home);
        suggestionAdapter.onSuggestionClick = new SuggestionClickListener(this);
        addressBarContainer.getAddressSearchView().setAdapter(suggestionAdapter);

        // Observed with this activity as lifecycle owner, so session updates reach
        // HomeLifecycleListener only while the activity is active.
        remoteConfig.getSessionLiveData().observe(this, new HomeLifecycleListener(this));

        trackAndProcessMigration();

        InstallReferrerReader.readReferrer(this, preferences, remoteConfig, eventTracker, analyticsTracker);
        ReferrerTracker.trackReferrer(preferences, remoteConfig, eventTracker, analyticsTracker);

        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop, a CookieSyncManager has to be created before its getInstance can be
        // used, and onPause relies on that instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        // Cookie acceptance follows the cookies preference, falling back to the resource default;
        // onPause reads the same preference.
        cookieManager.setAcceptCookie(preferences.getBoolean(App.instance.getString(R.string.cookies), App.instance.getResources().getBoolean(R.bool.cookies_default_value)));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because handleIntent reads getIntent() rather than the argument.
        // While there is no session, the intent is left in place and not handled here.
        setIntent(intent);
        if (remoteConfig.getSession() != null && handleIntent()) {
            Logger2.debugWithVerbosity("Intent is handled from onNewIntent()",
                    "LIFECYCLE", Logger2.LogVerbosity.DETAILS);
        }
    }

    /**
     * Opens whatever external input the current intent carries and returns true when it consumed
     * it. Other input counts only if the intent has data, a query or shared text, ignoreIntents is
     * false, and the intent was not relaunched from history. A consumed intent is cleared with
     * setIntent(null), either directly or through openIntentUrl, so a later call finds nothing to
     * handle.
     */
    public final boolean handleIntent() {
        Intent intent = getIntent();
        // A download notification takes priority over everything else and ignores ignoreIntents.
        if (intent != null && intent.hasExtra("download_notification")) {
            ActivityLauncher.openDownloads(this);
            return true;
        }
        boolean hasExternalInput = getIntent() != null && (getIntent().getData() != null
                || getIntent().getStringExtra("query") != null
                || getIntent().getStringExtra("android.intent.extra.TEXT") != null) && !ignoreIntents;
        // Intents delivered again from the recent apps list are skipped
        if (hasExternalInput && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            // A recent http link is dropped without opening anything, but still counts as handled.
            if (BrowserUtils.isRecentHttpLink(intent, remoteConfig)) {
                setIntent(null);
                return true;
            }
            // The default favicon is set before the tab opens, so a stale icon is not left showing
            // while it loads.
            addressBarContainer.setDefaultFavIcon(favIconManager);
            Uri data = intent.getData();
            if (data != null) {
                Logger2.debug("Received intent with data:" + data);
                Uri youtubeData = intent.getData();
                // The two vnd video schemes carry their target in the host part, which is appended
                // to the fixed watch-page URL.
                if (youtubeData != null && (TextUtils.equals("vnd.youtube", youtubeData.getScheme())
                        || TextUtils.equals("vnd.youtube.launch", youtubeData.getScheme()))) {
                    openIntentUrl("http://www.youtube.com/watch?v=" + data.getHost(), AnalyticsEvent.NEW_TAB_YOUTUBE);
                    return true;
                }
                Uri deepLinkData = intent.getData();
                // Data in any scheme other than webbrw is either a download request or a page to
                // open.
                if (!(deepLinkData != null && TextUtils.equals("webbrw", deepLinkData.getScheme()))) {
                    // A download_link extra turns the data URI into a download with the given MIME
                    // type and description. No tab opens, and exitConfirmed is cleared as it is
                    // when a tab opens.
                    if (intent.getData() != null && intent.hasExtra("download_link")) {
                        DownloadService.downloadWithFileName(this, data.toString(), intent.getStringExtra("mime_type"),
                                intent.getStringExtra("content_description"), 0);
                        eventTracker.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.DOWNLOAD_EXTERNAL_INTENT);
                        exitConfirmed = false;
                        setIntent(null);
                        return true;
                    }
                    openIntentUrl(data.toString(), AnalyticsEvent.NEW_TAB_EXTERNAL);
                    return true;
                }
                // For webbrw, the scheme prefix is stripped and the rest normalized. When the
                // result is not a valid URL, nothing opens and the method falls through to return
                // false.
                String url = UrlUtils.normalizeUrl(data.toString().replace("webbrw://", ""));
                if (UrlUtils.isValidUrl(url)) {
                    openIntentUrl(url, AnalyticsEvent.NEW_TAB_DEEPLINK);
                    return true;
                }
            } else {
                // Without data, a query extra is checked before shared text, and either one is
                // opened as given.
                if (intent.getStringExtra("query") != null) {
                    String query = intent.getStringExtra("query");
                    Logger2.debug("Received intent with search query:" + query);
                    openIntentUrl(query, AnalyticsEvent.NEW_TAB_EXTERNAL);
                    return true;
                }
                if (intent.getStringExtra("android.intent.extra.TEXT") != null) {
                    String text = intent.getStringExtra("android.intent.extra.TEXT");
                    Logger2.debug("Received intent with text:" + text);
                    openIntentUrl(text, AnalyticsEvent.NEW_TAB_EXTERNAL);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debugWithVerbosity("Open Home activity with result Code:" + resultCode,
                "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("new_tab_from_history")) {
                String url = data.getStringExtra("new_tab_from_history");
                Logger2.debugWithVerbosity("Open with result create tab from history url:" + url,
                        "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
                openOrSwitchTab(url, AnalyticsEvent.HIST_OPEN.nameWithLowCase());
            } else if (requestCode == 222 && data != null) {
                // The tabs screen returns one of several extras. The first one present, in the
                // order checked here, decides what happens.
                newTabPending = false;
                // A picked tab: the current web view is shown if there is one, else the tab is
                // loaded by its id. A missing id (-1) loads nothing.
                if (data.hasExtra("tab_id")) {
                    CustomWebView tabView = tabManager.currentWebView;
                    if (tabView != null) {
                        showTab(tabView);
                        updateTabsCount(false);
                    } else {
                        if (data.getLongExtra("tab_id", -1) != -1) {
                            tabManager.loadParentTab(data.getLongExtra("tab_id", 0), this::showTab);
                        }
                    }
                    exitConfirmed = true;
                } else if (data.hasExtra("new_tab")) {
                    exitConfirmed = true;
                    showHomePage();
                    showStartupDialogs();
                    updateTabsCount(false);
                    AppUtils.hideKeyboard(this);
                } else if (data.hasExtra("close_all")) {
                    addressBarContainer.getTabsCountBtn().setText("");
                    showHomePage();
                    updateTabsCount(false);
                } else if (data.hasExtra("remove_tab")) {
                    TabManager manager = tabManager;
                    // The current tab counts as removed when its item is no longer in the
                    // session's tab list, or when no tab is active and tab_data_items is 0 or
                    // absent. In that case the oldest remaining tab is shown, or the home page if
                    // no tabs remain.
                    boolean currentTabRemoved = manager.currentWebView != null
                            && !manager.tabStore.getSession().tabs.contains(manager.currentWebView.getTabDataItem());
                    currentTabRemoved = currentTabRemoved || (tabManager.isNoTabActive() && data.getIntExtra("tab_data_items", DEFAULT_VALUE) == DEFAULT_VALUE);
                    if (currentTabRemoved) {
                        if (tabManager.hasTabs()) {
                            tabManager.selectOldestTab(this::showTab);
                        } else {
                            showHomePage();
                        }
                    }
                    updateTabsCount(false);

                    // When the last tab was removed, its children are detached by setting their
                    // parent id to -1, and then the undo snackbar is offered. Its listener gets
                    // both the children and the removed item.
                    if (remoteConfig.getSession().tabs.isEmpty() && data.hasExtra("removed_last_tab_data_item")) {
                        TabDataItem removedTabDataItem = (TabDataItem) data.getParcelableExtra("removed_last_tab_data_item");
                        List<TabDataItem> item = tabManager.getTabsByParent(removedTabDataItem.id);
                        tabManager.updateParentId(item, -1L);

                        showSnackbarWithAction(getString(R.string.tab_removed_snackbar), getString(R.string.undo), new UndoTabDeleteClickListener(this, item, removedTabDataItem, data));
                    }
                } else if (data.hasExtra("restore_tabs")) {
                    // incremented=true lets the tabs icon pulse when the restored count is higher
                    // than the one shown.
                    updateTabsCount(true);
                } else if (data.hasExtra("new_tab_from_bookmark")) {
                    String url = data.getStringExtra("new_tab_from_bookmark");
                    String event = data.getStringExtra("action");
                    Logger2.debugWithVerbosity("Open with result create tab from bookmark on tabs screen url:" + url,
                            "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
                    openUrl(url, event, true);
                } else if (data.hasExtra("exit")) {
                    finish();
                }
            } else if (requestCode == 224 && data != null) {
                if (data.hasExtra("new_tab_from_bookmark")) {
                    String url = data.getStringExtra("new_tab_from_bookmark");
                    String event = data.getStringExtra("action");
                    Logger2.debugWithVerbosity("Open with result create tab from bookmark url:" + url,
                            "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
                    openUrl(url, event, true);
                }
            } else if (requestCode == 226 && data != null) {
                if (data.hasExtra("clean_suggestion_list")) {
                    suggestionAdapter.clear();
                }
            } else if (requestCode == 228 && data != null) {
                // Only the first recognizer result is used. It is put into the address bar with
                // the cursor at its end, but not submitted.
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null && !results.isEmpty()) {
                    String query = results.get(0);
                    addressBarContainer.getAddressSearchView().setText(query);
                    addressBarContainer.getAddressSearchView().setSelection(query.length());
                }
            }
        }
        //Handling FileChooser Request
        if (requestCode == 225) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK without a data URI neither tracks an event nor calls onFileChosen.
                // Any other result code passes null.
                if (data != null && data.getData() != null) {
                    eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.FILE_UPLOAD_OK);
                    tabManager.onFileChosen(data.getData());
                }
            } else {
                tabManager.onFileChosen(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // pause or resume background video according to the settings flag
        if (remoteConfig.getSettings().getBooleanOrDefault("settings/disableVideoInBackground", true, true)) {
            tabManager.refreshCurrentTab(TabResumeAction.INSTANCE);
        }

        updateRefreshButton();

        // A dismissed onboarding state is completed with dismiss(), and stats are sent only
        // otherwise.
        if (onboardingManager.isDismissed()) {
            onboardingManager.dismiss();
        } else {
            statsReporter.sendStatsIfDue();
        }

        // Handle the return from the default browser settings
        AppPrefs prefs = preferences;
        EventTracker tracker = eventTracker;
        Intent intent = getIntent();
        TabsApi config = remoteConfig;
        // The waiting key holds the ordinal of the Protocol being made default, or -1 when nothing
        // is pending. Reordering the Protocol constants would change what stored values mean.
        int protocolIndex = prefs.getInt("key_waiting_for_default_browser_protocol", -1);
        if (protocolIndex != -1) {
            Protocol protocol = Protocol.values()[protocolIndex];
            // While the app is still not the default browser, the dialog is shown again until it
            // has appeared defBrwDlgLoopCount times (default 1). With a count of 0 it shows and
            // the count becomes 1, so the next return shows nothing.
            if (!BrowserUtilsKt.isDefaultBrowser()
                    && config.getDefaultBrowserDialogCount() < config.getSettings().getIntegerOrDefault("settings/defBrwDlgLoopCount", 1).intValue()) {
                String title = getString(R.string.set_as_default_browser);
                String message = getString(R.string.it_seems_that_not_done_yet) + "\n"
                        + String.format(getString(R.string.select_app_from_list_and_press),
                        getString(R.string.app_name),
                        getString(R.string.always));
                showSingleDialog(new SetDefaultBrowserDialog(this, title, message, "user"));
                prefs.putInt("key_user_count_default_brw_dialog", prefs.getInt("key_user_count_default_brw_dialog", 0) + 1);
                config.setDefaultBrowserDialogCount(config.getDefaultBrowserDialogCount() + 1);
            }
            // The result is handled for the protocol that was waited on, whether or not the dialog
            // was shown again.
            AppUtils.handleDefaultBrowserResult(prefs, protocol, tracker, intent, config);
            // From Android M the other one of HTTP/HTTPS is reported as well, when a real browser is its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // otherProtocol is whichever of HTTP and HTTPS was not waited on.
                Protocol otherProtocol = Protocol.HTTP;
                if (protocol == otherProtocol) {
                    otherProtocol = Protocol.HTTPS;
                }
                if (BrowserUtilsKt.isRealBrowser(otherProtocol)) {
                    AppUtils.handleDefaultBrowserResult(prefs, otherProtocol, tracker, intent, config);
                }
            }
            // Reset so that the result is handled once and not on every later resume.
            prefs.putInt("key_waiting_for_default_browser_protocol", -1);
        }

        animateSearchBarIn();

        // With no current tab and the home page hidden, no content would be on screen, so the home
        // page and an empty address bar are restored.
        if ((tabManager.currentWebView == null) && homePageWebView.getVisibility() == View.GONE) {
            homePageWebView.setVisibility(View.VISIBLE);
            addressBarContainer.setTextWithoutFilter("");
            addressBarContainer.exitEditMode();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Cookies are only persisted when the cookie preference is on. From Lollipop onwards
        // flush() writes them, and any exception it throws is ignored.
        if (preferences.getBoolean(App.instance.getString(R.string.cookies), App.instance.getResources().getBoolean(R.bool.cookies_default_value))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    CookieManager.getInstance().flush();
                } catch (final Exception ignored) {
                }
            } else {
                // Before Lollipop, getInstance throws IllegalStateException when no instance was
                // created, so one is created from the application context instead.
                CookieSyncManager manager;
                try {
                    manager = CookieSyncManager.getInstance();
                } catch (IllegalStateException e) {
                    String msg = "Try to save cookie but got error:" + e.getMessage();
                    Logger2.warnWithDetails(msg, "WEBVIEW");
                    manager = CookieSyncManager.createInstance(App.instance);
                }
                try {
                    manager.sync();
                } catch (IllegalStateException e) {
                    String msg = "Try to sync cookie but got error:" + e.getMessage();
                    Logger2.warnWithDetails(msg, "WEBVIEW");
                }
            }
        }

        // pause background video according to the settings flag
        if (remoteConfig.getSettings().getBooleanOrDefault("settings/disableVideoInBackground", true, true)) {
            // The same remote setting gates the resume in onResume, so with the setting off, video
            // is neither paused here nor resumed there.
            tabManager.refreshCurrentTab(YoutubePauseAction.INSTANCE);
        }

        // Take a screenshot of the current tab and save the state of the tabs
        TabManager manager = tabManager;
        // A screenshot of the current tab is saved once its page has loaded, then its entry in the
        // tabs view is refreshed. The state of every tab that has a web view is saved regardless.
        if (manager.currentWebView != null && manager.isPageLoaded()) {
            CustomWebView currentWebView = manager.currentWebView;
            // WebViewTabUpdater refreshes the tab's entry once ScreenshotFileSubscriber has the
            // file, and results are delivered on the main thread.
            WebViewTabUpdater saver = new WebViewTabUpdater(manager);
            currentWebView.captureScreenshot(currentWebView.getUrl()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ScreenshotFileSubscriber(currentWebView, saver));
        }
        if (manager.tabStore.getSession() != null) {
            // Each tab that passes TabExistsFilter has its state written by TabStateSaver2, and
            // TabStateSaveObserver receives the outcomes on the main thread. Nothing is saved
            // while the tab store has no session.
            Observable.from(manager.tabStore.getSession().tabs).filter(new TabExistsFilter(manager)).flatMap(new TabStateSaver2(manager))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new TabStateSaveObserver(manager));
        }

        if (tabListSubscription != null && tabListSubscription.isOpened()) {
            PopupMenuController menuController = tabListSubscription;
            menuController.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a ConfirmationDialog held in openDialogs is dismissed on stop; other open dialogs
        // stay.
        Dialog dialog = openDialogs.get(ConfirmationDialog.class);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the tab count without animation on every start. With no tabs, the address bar
        // shows the search icon.
        updateTabsCount(false);
        if (!tabManager.hasTabs()) {
            addressBarContainer.setSearchFavIcon(favIconManager);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops what onCreate handed to shared objects: the activity reference in tabManager, the
        // cached web views, the current tab, the home view and the menu listener. After this, none
        // of them point at this activity or its views.
        TabManager manager = tabManager;
        manager.activity = null;
        manager.webViewCache.evictAll();
        manager.currentWebView = null;
        Logger2.infoWithVerbosity("Clear parents in TabView", "TAB", Logger2.LogVerbosity.DEFAULT);
        homePageController.attachHomeView(null);
        resultSubject.setListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved language (default eng) after every configuration change.
        CommonUtils.Companion.applyLanguage(this, preferences.getString("language", "eng"));

    }

    @Override
    public boolean isBusy() {
        // True only while the home page is on screen and no tab is current.
        return this.homePageWebView.isShown() && (tabManager.currentWebView == null);
    }

    @Override
    public void onBackPressed() {
        TabPauser tabPauser = TabPauser.INSTANCE;
        AddressSearchViewContainer container = addressBarContainer;
        if (container.mode == AddressSearchViewContainer.SearchMode.FIND_TEXT) {
            container.closeFindText();
            return;
        }
        if (isBusy() && homePageWebView.canGoBack()) {
            homePageWebView.goBack();
            return;
        }
        if (tabManager.currentWebView != null && tabManager.currentWebView.canGoBack()) {
            eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.NAVIGATE_BACK_SYS);
            tabManager.currentWebView.setActionIfEmpty(AnalyticsEvent.NAVIGATE_BACK_SYS.nameWithLowCase());
            tabManager.currentWebView.goBack();
        } else if (tabManager.currentWebView != null && tabManager.currentWebView.getParentId() != -1) {
            eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.NAVIGATE_BACK_SYS);
            TabDataItem tabDataItem = tabManager.currentWebView.getTabDataItem();
            // The index is taken before removal so that undo can put the tab back where it was.
            // The tab leaves the session list at once, its deletion waits 2750 ms while the undo
            // snackbar is shown, and its parent is loaded. A tab whose id is -1 is left alone.
            int index = remoteConfig.getSession().tabs.indexOf(tabDataItem);

            if (tabDataItem.id != -1) {
                showSnackbarWithAction(getString(R.string.tab_closed_snackbar), getString(R.string.undo),
                        new UndoCloseTabClickListener(this, tabDataItem, index));
                tabManager.deleteTabDelayed(tabDataItem, 2750);
                remoteConfig.getSession().tabs.remove(tabDataItem);
                closeTabById(tabDataItem.parentId);
            }
            animateSearchBarIn();
        } else {
            if (!exitConfirmed) {
                // The confirm-exit preference picks the behaviour. The do-nothing value sends the
                // task to the back at once, pausing the current tab first; the other values need a
                // second press within a time window.
                String back_behavior = preferences.getString(getString(R.string.key_confirm_exit_dialog), getString(R.string.press_again_to_exit_value));
                if (back_behavior.equalsIgnoreCase(getString(R.string.exit_do_nothing_value))) {
                    if (tabManager.hasTabs()) {
                        tabManager.refreshCurrentTab(tabPauser);
                    }
                    moveTaskToBack(true);
                } else {
                    boolean confirmOption = back_behavior.equalsIgnoreCase(getString(R.string.confirm_dialog_with_option_value)) && tabManager.currentWebView != null;
                    // Two presses within the delay (3000 ms for the dialog-with-option value with
                    // a current tab, else 2000 ms) send the task back. For a first press at 10000,
                    // the stored 0 is older than 8000, so it becomes 10000 and, being equal to
                    // now, shows the snackbar. A press at 11500 leaves it unchanged, differs from
                    // it, and moves the task back. A press at 14000 starts a new window.
                    long delay = confirmOption ? 3000 : 2000;
                    long time = System.currentTimeMillis();
                    if (lastBackPressTime < time - delay) {
                        lastBackPressTime = time;
                    }
                    if (time != lastBackPressTime) {
                        if (tabManager.hasTabs()) {
                            tabManager.refreshCurrentTab(tabPauser);
                        }
                        moveTaskToBack(true);
                    } else if (confirmOption) {
                        showSnackbarWithAction(getString(R.string.press_back_to_exit_or), getString(R.string.exit_and_close_tab), new HomeBackClickListener(this));
                    } else {
                        showSnackbar(getString(R.string.press_back_to_exit), Snackbar.LENGTH_SHORT);
                    }
                }
            } else {
                // exitConfirmed turns this back press into a trip to the tabs screen and is used
                // up.
                exitConfirmed = false;
                ActivityLauncher.openTabs(this, tabManager.isNoTabActive());
                AppUtils.hideKeyboard(this);

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware menu key opens the same menu as the address bar's menu button.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            addressBarContainer.getMenuBtn().performClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies a favicon only when it belongs to the current tab's host, checked against both
     * urlState.url and url. A given bitmap is set directly; a non-null bitmap needs a current web
     * view for the host check. With a null bitmap, the cached small icon file for hostUrl is used
     * if it exists and the host matches, and when the file is missing the default icon is set.
     */
    public void updateFavIcon(Bitmap bitmap, String hostUrl) {
        if (bitmap == null || UrlUtils.isSameHost(tabManager.currentWebView.getTabDataItem().urlState.url, hostUrl) ||
                UrlUtils.isSameHost(tabManager.currentWebView.getTabDataItem().url, hostUrl)) {
            if (bitmap != null) {
                addressBarContainer.favicon.setImageBitmap(bitmap);
            } else {
                File oldFile = FileUtils.getFaviconPath(hostUrl, PanelSize.SMALL);
                if (oldFile.exists()) {
                    if (UrlUtils.isSameHost(tabManager.currentWebView.getTabDataItem().urlState.url, hostUrl) ||
                            UrlUtils.isSameHost(tabManager.currentWebView.getTabDataItem().url, hostUrl)) {
                        addressBarContainer.setFavIcon(oldFile, favIconManager);
                    }
                } else {
                    addressBarContainer.setDefaultFavIcon(favIconManager);
                }
            }
        }
    }

    /**
     * Shows the search query behind a page instead of its URL. The first history item of the
     * current tab whose url contains url supplies its searchQuery, and the items are read under
     * history.lock. If no item matches or the query is empty, url itself is shown; an empty url
     * skips the search.
     */
    public void updateAddressBarText(String url) {
        CustomWebView currentWebView = tabManager.currentWebView;
        String displayUrl = null;
        if (currentWebView != null) {
            CustomWebHistory history = currentWebView.webHistory;
            CustomWebHistoryItem foundItem = null;
            synchronized (history.lock) {
                if (!TextUtils.isEmpty(url)) {
                    for (CustomWebHistoryItem historyItem : history.items) {
                        if (historyItem.url.contains(url)) {
                            foundItem = historyItem;
                            break;
                        }
                    }
                }
            }
            if (foundItem != null) {
                displayUrl = foundItem.searchQuery;
            }
        }
        addressBarContainer.setTextWithoutFilter(!TextUtils.isEmpty(displayUrl) ? displayUrl : url);
    }

    /**
     * With the full-screen preference on (default true), the address bar's top margin is set to 0.
     * The cast requires the bar's layout params to be LinearLayout params.
     */
    public void applyFullScreen() {
        if (!preferences.getBoolean(App.instance.getString(R.string.key_full_screen), true)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addressBarContainer.getLayoutParams();
        params.topMargin = 0;
        addressBarContainer.setLayoutParams(params);
    }

    /**
     * Opens the link/image menu for a page element rather than loading anything, and does nothing
     * when both url and title are empty. It needs a current web view, whose tab id is passed to
     * the dialog.
     */
    public void loadUrlInTab(String title, String url, String iconUrl, ResourceKind type) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(title)) {
            return;
        }

        long itemId = tabManager.currentWebView.getTabDataItemId();
        showSingleDialog(new WebViewMenuDialog(this, favIconManager, title, iconUrl, url, itemId, type,
                homePageController.removeSite(url), new HomeActivityWebViewListener(this, title)));
    }

    public int getAddressBarHeight() {
        return addressBarContainer.getHeight();
    }

    public String getAddressText() {
        return addressBarContainer.getAddressSearchView().getText().toString();
    }

    /**
     * Submits address bar text. Any pending suggestion search is cancelled first, even for empty
     * input, which then ends here. When the result is not empty, edit mode ends, and only input
     * that resolved to a URL rather than a search is tracked as ADDR_OPEN_URL.
     */
    public final void processUserInput(String input) {
        SearchSuggestController controller = searchDebouncer;
        Runnable pendingSearch = controller.searchRunnable;
        if (pendingSearch != null) {
            controller.handler.removeCallbacks(pendingSearch);
            Logger2.debugWithVerbosity("Remove pending search requests", "SEARCH", Logger2.LogVerbosity.DETAILS);
        }
        if (TextUtils.isEmpty(input)) {
            return;
        }
        Logger2.infoWithVerbosity("Processing user input from AddressBar: \"" + input + "\"", "USER_ACTION",
                Logger2.LogVerbosity.DEFAULT);
        AnalyticsEvent event = AnalyticsEvent.ADDR_OPEN_URL;
        PageUrlState state = loadInput(input, event.nameWithLowCase(), false, true, false);
        if (state != null && !state.isEmpty()) {
            addressBarContainer.exitEditMode();
            if (!state.isSearch) {
                eventTracker.trackAction(AnalyticsCategory.ADDRESSBAR, event);
            }
        }
    }

    /**
     * Forwards to the permission manager, which takes origin before the permissions list.
     */
    public void showPermissionsDialog(List<PermissionType> permissions, String origin, CharSequence message,
            Action1<Boolean> positiveAction, Action1<Boolean> negativeAction, Action1<Boolean> dismissAction,
            boolean remember) {
        dialogHandler.askPermissionsWithDialog(this, origin, permissions, message, positiveAction, negativeAction,
                dismissAction, remember);
    }

    /**
     * Common end of every handled external intent. It opens or switches to a tab, tracks the
     * event, marks a new tab as pending, clears exitConfirmed, and clears the intent so a later
     * handleIntent call finds nothing.
     */
    public final void openIntentUrl(String url, AnalyticsEvent event) {
        openOrSwitchTab(url, event.nameWithLowCase());
        eventTracker.trackAction(AnalyticsCategory.TABS, event);
        newTabPending = true;
        exitConfirmed = false;
        setIntent(null);
        updateTabsCount(false);
    }

    /**
     * Loads a URL coming from another screen. The address bar's search rules do not apply, and a
     * newly inserted tab is not selected.
     */
    public PageUrlState openUrl(String url, String event, boolean inNewTab) {
        return loadInput(url, event, inNewTab, false, false);
    }

    /**
     * Turns text into a PageUrlState and loads it. It returns null for empty input and otherwise
     * the state, even when the new tab is only created later.
     */
    public final PageUrlState loadInput(String input, String action, boolean inNewTab, boolean fromAddressBar,
            boolean selectNewTab) {
        PageUrlState state;
        if (fromAddressBar) {
            // Address bar input gets its own resolve(), which chooses between URL and search after
            // the base resolution has run.
            state = new PageUrlState(input) {
                {
                    addressBarInput = true;
                }

                @Override
                public void resolve() {
                    super.resolve();
                    // A valid URL is loaded as typed when it has a scheme and either that scheme
                    // is in internalSchemes and the text is not a file-scheme path starting with
                    // file:/, or the scheme is not internal, the text has no space and it begins
                    // with the scheme followed by ':/'. All other input, including text that is
                    // not a valid URL, is searched.
                    boolean validUrl = UrlUtils.isValidUrl(url);
                    boolean search = true;
                    if (validUrl) {
                        HomeActivity activity = HomeActivity.this;
                        String scheme = UrlUtils.getScheme(url);
                        String currentUrl = url;
                        if (!(TextUtils.isEmpty(scheme) || (activity.schemeRegistry.internalSchemes.containsKey(scheme.toLowerCase(Locale.US))
                                ? "file".equalsIgnoreCase(scheme) && currentUrl.startsWith("file:/")
                                : currentUrl.contains(" ") || !currentUrl.startsWith(scheme + ":/")))) {
                            search = false;
                        }
                    }
                    isSearch = search;
                    // A search builds its URL with the search engine, while empty text keeps the
                    // empty url. Example, if isValidUrl accepts them: with a non-internal scheme
                    // x, 'x:/y' loads as typed, but 'x:y' and 'x:/y z' are searched.
                    resolvedUrl = search && !url.isEmpty() ? searchEngine.buildSearchUrl(url) : url;
                }
            };
        } else {
            state = new PageUrlState(input);
        }
        if (state.isEmpty()) {
            return null;
        }
        if (!state.url.equals(state.originalInput)) {
            Logger2.debug("Input text changed from: \"" + state.originalInput + "\" to: \"" + state.url + "\"");
        }
        AppUtils.hideKeyboard(this);
        // Non-search input with an external scheme goes to schemeRegistry and never reaches a tab.
        if (!state.isSearch && state.hasExternalScheme) {
            schemeRegistry.openExternalUrl(this, state.url);
            return state;
        }
        // Without inNewTab the current tab is reused: its load is stopped, it is tagged with
        // action, given the state, and focus moves to the tab container. When there is no current
        // tab, a new tab is created instead.
        if (!inNewTab) {
            CustomWebView currentWebView = tabManager.currentWebView;
            if (currentWebView != null) {
                currentWebView.stopLoading();
                tabManager.currentWebView.setActionIfEmpty(action);
                tabManager.currentWebView.loadPageState(state);
                updateRefreshButton();
                tabContainer.requestFocus();
                return state;
            }
        }
        addressBarContainer.exitEditMode();
        TabManager manager = tabManager;
        NewTabLogger tabLogger = NewTabLogger.INSTANCE;
        long now = TimeUtils.currentGmtMillis();
        // The new item has id -1, the session id, the state and its resolvedUrl, and both of its
        // times are now in GMT. The chain inserts it, continues only if ActiveTabFilter passes,
        // loads its web view with TabDataLoader, and hands the result to NewTabCallback on the
        // main thread together with selectNewTab and the action.
        TabDataItem item = new TabDataItem(-1L, manager.tabStore.getSession().id, state, state.resolvedUrl, "", now, now);
        manager.dataRepository.insertTab(item).filter(ActiveTabFilter.instance).flatMap(new TabDataLoader(manager)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewTabCallback(manager, selectNewTab, action, state, tabLogger, item));
        return state;
    }

    @Override
    public void refreshLanviLin() {
        hasFocusedAddressBar = true;
        addressBarContainer.enterEditMode();
        final AddressSearchView addressSearchView = addressBarContainer.getAddressSearchView();
        new Handler().postDelayed(new KeyboardShower(addressSearchView), 400);
    }

    @Override
    public void clearLanviLin() {
        if (homePageWebView != null) {
            homePageWebView.reload();
        }
    }

    @Override
    public void openFavSite(FavSiteDataItem site) {
        preferences2.searchBookmarks(site.getUrl())
                .map(FirstItemSelector.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(new MenuCallback(this, site)
                );
    }

    @Override
    public void openOrSwitchTab(String url, String event) {
        TabManager manager = tabManager;
        TabDataItem tabWithSameURL = null;
        if (!TextUtils.isEmpty(url) && manager.hasTabs()) {
            for (TabDataItem tab : manager.tabStore.getSession().tabs) {
                if (UrlUtils.isSameUrl(tab.urlState.url, url, UrlMatchOption.ALL_OPTS)
                        || UrlUtils.isSameUrl(tab.url, url, UrlMatchOption.ALL_OPTS)) {
                    tabWithSameURL = tab;
                    break;
                }
            }
        }
        if (tabWithSameURL != null) {
            String message = "Found existing tab with same uri, switching to tabId: " + tabWithSameURL.id;
            Logger2.infoWithVerbosity(message, "TAB", Logger2.LogVerbosity.DEFAULT);
            tabManager.loadParentTab(tabWithSameURL.id, new SetActionIfEmptyAction(this, event));
        } else {
            loadInput(url, event, true, false, true);
        }
    }

    public void animateSearchBarIn() {
        // Animates the address bar's margin to 0 over 300 ms, but only while a tab is active.
        if (!tabManager.isNoTabActive()) {
            final MarginAnimation anim = new MarginAnimation(addressBarContainer, 0);
            anim.setDuration(300);
            addressBarContainer.startAnimation(anim);
        }
    }

    public void showHomePage() {
        // Makes the home page the visible content. It clears the current tab and the tab views,
        // empties the address text and its pending text, hides progress and sets the search icon.
        // updateRefreshButton runs last so that it sees the reset tab state.
        homePageWebView.setVisibility(View.VISIBLE);
        tabManager.resetCurrent();
        tabContainer.removeAllViews();
        AddressSearchViewContainer container = addressBarContainer;
        container.pendingText = null;
        container.getAddressSearchView().setText("");
        addressBarContainer.hideProgressBar();
        addressBarContainer.setSearchFavIcon(favIconManager);

        applyFullScreen();
        updateRefreshButton();
    }

    public final void updateRefreshButton() {
        // Without a current tab the button is hidden. With one, it shows stop while the page is
        // still loading without an error, and refresh otherwise. showLoadState is stored in every
        // mode, but the button itself changes only in NORMAL_MODE.
        CustomWebView currentWebView = tabManager.currentWebView;
        if (currentWebView != null) {
            AddressSearchViewContainer container = addressBarContainer;
            boolean loading = !currentWebView.isPageFullyLoaded() && !tabManager.currentWebView.isLastLoadWithError;
            container.showLoadState = true;
            if (container.mode == AddressSearchViewContainer.SearchMode.NORMAL_MODE) {
                container.loadStateButton.setVisibility(View.VISIBLE);
                container.loadStateButton.setImageResource(loading ? R.drawable.ic_stop_x : R.drawable.ic_refresh);
            }
        } else {
            AddressSearchViewContainer container = addressBarContainer;
            container.showLoadState = false;
            if (container.mode == AddressSearchViewContainer.SearchMode.NORMAL_MODE) {
                container.loadStateButton.setVisibility(View.GONE);
            }
        }
    }

    public void updateTabsCount(boolean incremented) {
        // Writes the session tab count to the tabs button. When incremented is true and the count
        // grew, the icon is scaled to 1.6 over 100 ms and TabsIconAnimator runs at the end. The
        // shown count is parsed from the button text, or -1 if it is not a number: '3' with 4 tabs
        // animates, while '4' with 3 tabs only updates. With no tabs the text is emptied.
        if (tabManager.hasTabs()) {
            int tabsCount = tabManager.tabStore.getSession().tabs.size();
            int shownCount = CommonUtils.Companion.toIntOrDefault(addressBarContainer.getTabsCountBtn().getText().toString(), -1);
            addressBarContainer.getTabsCountBtn().setText(String.valueOf(tabsCount));

            if (shownCount >= tabsCount) {
                return;
            }

            if (incremented) {
                // animate this view
                final ViewPropertyAnimatorCompat animator = ViewCompat.animate(addressBarContainer.getTabsIcon());

                TabsIconAnimator callback = new TabsIconAnimator(this);

                animator.scaleX(1.6f);
                animator.scaleY(1.6f);
                animator.setDuration(100);
                animator.withEndAction(callback);
            }
        } else {
            addressBarContainer.getTabsCountBtn().setText("");
        }
    }

    public void closeTab(TabDataItem item) {
        // Deletes the tab at once (delay 0) and removes it from the session list. Closing the
        // current tab shows its parent or a fallback through closeTabById. Otherwise only the
        // count is updated, and because it shrank the icon does not pulse.
        String message = "Close tab from cache id:" + item.id + ", parentId:" + item.parentId;
        Logger2.debugWithVerbosity(message, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);

        CustomWebView currentWebView = tabManager.currentWebView;
        boolean currentClosed = currentWebView != null && item.id == currentWebView.getTabDataItemId();

        tabManager.deleteTabDelayed(item, 0);
        remoteConfig.getSession().tabs.remove(item);

        if (currentClosed) {
            message = "Close current tab id:" + item.id + ", parentId:" + item.parentId;
            Logger2.debugWithVerbosity(message, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            closeTabById(item.parentId);
        } else {
            updateTabsCount(true);
        }
    }

    /**
     * Saves the web view state of one tab to its state file, as onPause does for every tab (used
     * before the task goes to the background).
     */
    public void saveTabState(TabDataItem tab) {
        ((Observable<?>) new TabStateSaver2(tabManager).call(tab)).subscribe(new LoggingSubscriber());
    }

    /**
     * Puts a tab's web view on screen. If the view is not attached yet, the home page is hidden
     * and the container's views are replaced by it. The view then reports to this activity,
     * resumes, and the progress, favicon (taken from resolvedUrl), refresh button and address text
     * follow its state.
     */
    public void showTab(CustomWebView view) {
        if (!view.isAttachedToWindow) {
            homePageWebView.setVisibility(View.GONE);
            tabContainer.removeAllViews();
            tabContainer.addView(view);
        }
        view.setTabListener(this);
        view.onResume();
        if (view.isPageFullyLoaded()) {
            addressBarContainer.hideProgressBar();
        } else {
            addressBarContainer.setProgressBar(view.getProgress());
        }
        File file = FileUtils.getFaviconPath(view.getTabDataItem().urlState.resolvedUrl, PanelSize.SMALL);
        addressBarContainer.setFavIcon(file, favIconManager);
        updateRefreshButton();
        updateAddressBarText(view.getTabDataItem().urlState.url);
        AppUtils.hideKeyboard(this);
    }

    /**
     * Callers pass a parent id here, and -1 means there is none, so the oldest tab or else the
     * home page is shown. Afterwards, if no tab is current and the home page is still hidden, the
     * home page is brought back with an empty address bar.
     */
    public final void closeTabById(long id) {
        if (id != -1) {
            tabManager.loadParentTab(id, new HomeViewReadyAction(this));
        } else {
            if (tabManager.hasTabs()) {
                tabManager.selectOldestTab(new HomeWebViewReadyAction(this));
            } else {
                showHomePage();
                updateTabsCount(true);
            }
        }
        if ((tabManager.currentWebView == null) && homePageWebView.getVisibility() == View.GONE) {
            homePageWebView.setVisibility(View.VISIBLE);
            addressBarContainer.setTextWithoutFilter("");
            addressBarContainer.exitEditMode();
        }
    }


    /**
     * Records the first launch time once, and reports install or update events when the stored
     * version code differs from the current one. The current code is then stored so that this runs
     * once per version.
     */
    private void trackAndProcessMigration() {
        KeyValueStore preferences = this.preferences;
        EventTracker eventTracker = this.eventTracker;
        // Make init of First Launch marker.
        if (!preferences.contains("key_first_launch_time")) {
            preferences.putLong("key_first_launch_time", TimeUtils.currentGmtMillis());
        }

        // Current version code, also stored as key_install_ver_num on a fresh install.
        int currentVersionCode = 404000;

        int oldVersionCode = preferences.getInt("key_last_tracked_version_code", 0);

        // get old version name
        String oldVersionName = preferences.getString("key_last_tracked_version", "");

        // Convert an old "major.minor.micro" version name into a version code
        if (oldVersionCode == 0) {
            if (!TextUtils.isEmpty(oldVersionName)) {
                String[] result = oldVersionName.split("\\.");
                if (result.length == 3) {
                    int major = CommonUtils.Companion.toIntOrDefault(result[0], DEFAULT_VALUE);
                    int minor = CommonUtils.Companion.toIntOrDefault(result[1], DEFAULT_VALUE);
                    int micro = CommonUtils.Companion.toIntOrDefault(result[2], DEFAULT_VALUE);
                    // Example: '3.12.5' gives 3*100000 + 12*1000 + 5 = 312005. A part that is not
                    // a number counts as 0, and a name without exactly three parts leaves the code
                    // at 0.
                    oldVersionCode = major * 100000 + minor * 1000 + micro;
                }
            }
        }


        if (currentVersionCode != oldVersionCode) {
            long installTime = preferences.getLong("key_installation_date_time", -1);
            long numberDays = preferences.getLong("key_num_of_days_since_install", -1);
            // Either of these keys being set while no version code is known is reported as an
            // update from version 2 with the motive direct.
            boolean oldVersionExist = installTime != -1 || numberDays != -1;
            if (oldVersionExist && oldVersionCode == 0) {


                AnalyticsCategory category = AnalyticsCategory.INSTALL;
                AnalyticsEvent event = AnalyticsEvent.UPDATE;

                JSONObject inData = new JSONObject();

                try {
                    inData.put("motive", "direct");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                try {
                    inData.put("from_ver", 2);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                eventTracker.trackAction(category, event.setExData(inData));
            } else {
                // No old version at all means a new install. A pref_backup.xml that already
                // exists, with no version stored, is reported as ESharedPrefsReset; otherwise the
                // file is created on the io scheduler so it can be found later.
                if (oldVersionCode == 0) {
                    AnalyticsCategory category = AnalyticsCategory.INSTALL;
                    eventTracker.trackAction(category, AnalyticsEvent.INSTALL_NEW);
                    if (new File(App.instance.getFilesDir(), "pref_backup.xml").exists()) {
                        eventTracker.trackAction(category, AnalyticsEvent.ESharedPrefsReset);
                    } else {
                        File backupFile = new File(App.instance.getFilesDir(), "pref_backup.xml");
                        Observable.just(backupFile).subscribeOn(Schedulers.io()).map(CreateFileFunc.INSTANCE)
                                .subscribe(new LoggingSubscriber());
                    }
                    preferences.putInt("key_install_ver_num", 404000);
                } else {
                    // A known old version: the update is reported with the stored motive (default
                    // direct) and the old code, the update and stats timestamps are reset to 0,
                    // and the motive is removed so it is not reused.
                    AnalyticsCategory category = AnalyticsCategory.INSTALL;
                    AnalyticsEvent event = AnalyticsEvent.UPDATE;

                    JSONObject inData = new JSONObject();

                    String update_motive = preferences.getString("key_update_motive", "direct");
                    try {
                        inData.put("motive", update_motive);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        inData.put("from_ver", oldVersionCode);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    eventTracker.trackAction(category, event.setExData(inData));

                    preferences.putLong("key_last_update_time", 0L);
                    preferences.putLong("key_last_sent_stats_time", 0L);
                    preferences.remove("key_update_motive");
                }
            }
            // Stored in every branch where the version changed, so the next launch with the same
            // version skips all of this.
            preferences.putInt("key_last_tracked_version_code", currentVersionCode);
        }
    }



    /**
     * Listener of the link/image menu (WebViewMenuDialog) opened from a page: the menu's actions
     * reach the activity through it, and title is the title the menu was opened with.
     */
    public static class WebViewMenuHandler implements WebViewMenuDialog.WebViewMenuListener {
        public final HomeActivity activity;
        public final String title;

        public WebViewMenuHandler(HomeActivity activity, String title) {
            this.activity = activity;
            this.title = title;
        }
    }

    /** The WebViewMenuDialog listener as the copy/open/save actions name it. */
    public static class HomeActivityWebViewListener extends WebViewMenuHandler {
        public HomeActivityWebViewListener(HomeActivity activity, String title) {
            super(activity, title);
        }
    }

    /**
     * Receives the bookmark found for a fav site and opens the fav-site menu sheet for it; the
     * sheet's actions reach the activity and the site through it.
     */
    public static class MenuCallback extends LoggingSubscriber {
        public final HomeActivity activity;
        public final FavSiteDataItem site;

        public MenuCallback(HomeActivity activity, FavSiteDataItem site) {
            this.activity = activity;
            this.site = site;
        }

        @Override
        public void onError(Throwable e) {
            // Only the base subscriber's handling runs, and no sheet opens on error.
            super.onError(e);
        }

        @Override
        public void onNext(Object item) {
            // The item is the one FirstItemSelector kept in openFavSite. HomeMenuHolder wraps this
            // callback rather than the activity, so the sheet reaches both the activity and the
            // site through it.
            Bookmark bookmark = (Bookmark) item;
            ImageLoader imageLoader = activity.favIconManager;
            HomeMenuHolder holder = new HomeMenuHolder(this);
            activity.showSingleDialog(new FavSiteMenuSheet(activity, site, bookmark, imageLoader, holder));
        }
    }
}
