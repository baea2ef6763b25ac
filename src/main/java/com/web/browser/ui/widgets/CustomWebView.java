/*
 * Implements one browser tab's web view on top of VideoEnabledWebView. The constructors inject
 * services by hand and add a hidden error overlay, and setupWebView binds the tab record and
 * listeners, configures WebSettings and installs the touch, client, chrome, find and download
 * handlers. Page lifecycle hooks (onNavigationStarted, onPageStarted, onPageRedirected,
 * onPageFinished and the error hooks) keep a parallel CustomWebHistory in step with the native
 * back/forward list, update the address bar through TabManager and HomeActivity, and record load
 * logs, analytics and session counters. The flags isPageLoading, isLoadingAborted,
 * isLastLoadWithError and urlLoadRequested are the state those hooks share. loadUrl, goBack,
 * goForward and link clicks call abortLoading first, so a page still loading is closed out through
 * onPageFinished before the next one begins. The class also runs the SSL-error prompt, popup
 * windows, the upload file chooser and the hiding of the address bar while scrolling.
 */
package com.web.browser.ui.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.DomainUpdateSubscriber;
import app.browser.handlers.EventTracker;
import app.browser.handlers.ExternalSchemeHandler;
import app.browser.handlers.FavSiteStore;
import app.browser.handlers.ImageLoader;
import app.browser.handlers.PermissionManager;
import app.browser.handlers.SearchProviders;
import app.browser.handlers.SearchSuggestionLoader;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabsApi;
import app.log.Logger2;
import app.net.ErrorDetails;
import app.net.ResourceErrorInfo;
import app.lanvilin.RatePromptState;
import app.storage.db.PermissionType;
import app.ui.activity.BaseActivity;
import app.ui.tabs.BrowserTouchListener;
import app.ui.tabs.DownloadStartListener;
import app.ui.tabs.FindResultListener;
import app.ui.tabs.GestureTarget;
import app.ui.tabs.LinkActionClickListener;
import app.ui.tabs.ScreenshotCaptureFunc;
import app.ui.tabs.LongPressHandler;
import app.ui.tabs.RetryDelayFunc;
import app.ui.tabs.ScreenshotCapture;
import app.ui.tabs.ScreenshotFunc;
import app.ui.tabs.ScreenshotResultAction;
import app.ui.tabs.ScreenshotSaveSubscriber;
import app.ui.tabs.SslAllowAction;
import app.ui.tabs.SslErrorCallback;
import app.ui.tabs.TabListener;
import app.ui.tabs.TabSaveAction;
import app.ui.tabs.TabWebChromeClient;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.CoroutineUtils;
import app.util.TimeUtils;
import app.util.UrlMatchOption;
import app.util.UrlUtils;
import app.webclient.BrowserWebViewClient;
import app.webclient.PageUrlState;
import app.webclient.WebClientListener;
import app.support.Helpers;

import com.web.browser.App;
import com.web.browser.components.CustomWebHistory;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.TabDataItem;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import app.util2.AppUtils;

/**
 * The raw-type warning is silenced because uploadFileCallback and the list parameter of
 * attachNextUrlListener are declared without type arguments.
 */
@SuppressWarnings("rawtypes")
public class CustomWebView extends VideoEnabledWebView {

    public static final int NO_FLAGS = 0;
    /**
     * The tab record this view shows; most logging and tab lookups read itemRes.id, so
     * setupWebView (or setTabDataItem) must run before any page event reaches this view.
     */
    public TabDataItem itemRes;
    /**
     * Created lazily the first time loadUrl runs with the do-not-track preference on, holding only
     * the DNT header with value 1, and reused for every later load while that preference stays on.
     */
    public Map<String, String> extraHeaders;
    /** Page URLs whose favicon is not cached (WebViewUrlFilter). */
    public final Set<String> urlTracker = new HashSet<>();
    /**
     * One-shot callback: onPageStarted hands it the first URL that starts loading and then clears
     * it, so it fires at most once per assignment.
     */
    public Action1<String> nextUrlListener;
    /**
     * Pending delayed screenshot chain started by onPageFinished; destroy and the next
     * onPageFinished unsubscribe it, so at most one chain per view is active.
     */
    public Subscription subscription;
    /**
     * lastClickTime is wall-clock milliseconds from onClickLink and opens a two-second window for
     * popups in handleCreateWindow; pageStartTime is GMT milliseconds set by onPageStarted and
     * reset to 0 by buildLoadInfo, where 0 means the load time is reported as unavailable.
     */
    public long lastClickTime, pageStartTime;
    /**
     * Cast to HomeActivity and BaseActivity in several methods, so it must be that activity for
     * refresh, snackbar and scroll handling to work.
     */
    public TabListener tabListener;
    /**
     * Cast to TabManager.TabWebClientListener by onPageStarted, onPageFinished, onPageRedirected
     * and onUrlChanged, so any other implementation fails with a ClassCastException.
     */
    public WebClientListener webClientListener;
    /**
     * Last URL this view asked to load or was told about; getUrl and reload fall back to it while
     * the native WebView has no URL.
     */
    public String currentUrl = "";
    /**
     * Trimmed, space-encoded URL recorded by handleExternalUrl; onSslError prompts only for errors
     * on this URL, and onPageStarted clears it.
     */
    public String lastRequestedUrl = "";
    /**
     * Preformatted fragments such as "httpCode:404" collected during a load for the finish log;
     * buildLoadInfo appends and then clears all three.
     */
    public String httpStatus, webViewStatus, sslStatus;
    /**
     * redirectCount and resourceCount are reset in onPageStarted, raised by onPageRedirected and
     * interceptRequest, and printed by buildLoadInfo.
     */
    public int redirectCount, resourceCount, extraCounter;
    /**
     * Set by loadPageState only for address-bar input, follows redirects in onPageRedirected and
     * is cleared at every onPageFinished; while non-null a finished search counts as
     * SEARCH_PRIMARY.
     */
    public String primaryUrl;
    /**
     * Analytics action label sent with the next non-search page finish (defaulting to "other") and
     * cleared afterwards; setActionIfEmpty never overwrites a label already waiting.
     */
    public String pendingAction;
    /**
     * Default user agent captured at setup; loadPageState puts it back whenever desktop mode does
     * not apply to the page.
     */
    public String userAgent;
    /**
     * Error overlay inflated in initViews; setErrorSearchViewVisibility shows it after failed
     * searches and hides it on every page finish.
     */
    public View view;
    /**
     * urlLoadRequested is set by loadUrl and consumed by onNavigationStarted; isPageLoading spans
     * page start to finish; isLastLoadWithError is set by main-page error hooks and cleared at the
     * next navigation start; isLoadingAborted is set by stopLoading and abortLoading and cleared
     * by new loads.
     */
    public boolean urlLoadRequested = false, isPageLoading = false, isLastLoadWithError, isLoadingAborted;
    /**
     * longPressEnabled gates handleLongPress; blockRequests is what shouldBlock returns for every
     * URL; pendingNavigation is cleared when a navigation starts.
     */
    public boolean longPressEnabled = true, blockRequests = false, isExternal = false, pendingNavigation;

    /**
     * Handler that receives the link data requested by handleLongPress.
     */
    public LongPressHandler longPressHandler;
    /**
     * Maintained by onAttachedToWindow and onDetachedFromWindow; the error overlay is changed only
     * while this is true.
     */
    public boolean isAttachedToWindow;
    /**
     * Parallel history whose entries can carry a search query; saved and restored with the bundle
     * state and brought back in line with the native list by syncHistory.
     */
    public CustomWebHistory webHistory = new CustomWebHistory();
    /**
     * Set by openFileChooser only after a picker activity was started, so the page's callback can
     * be answered once the picker returns.
     */
    public ValueCallback uploadFileCallback;

    /**
     * These fields are marked for injection, but both constructors fill them by hand through
     * injectDependencies, so appPrefs and the others are ready before setupWebView reads them.
     */
    @Inject
    public EventTracker eventTracker;
    @Inject
    public TabManager tabManager;
    @Inject
    public FavSiteStore favSiteStore;
    /**
     * Used for per-URL permission checks: desktop mode and large font size.
     */
    @Inject
    public PermissionManager permissionChecker;

    /**
     * Used for permission prompts (SSL exceptions) and for the denied-permission map read when a
     * popup is requested.
     */
    @Inject
    public PermissionManager permissionManager;
    @Inject
    public SearchProviders searchProviders;
    @Inject
    public TabsApi tabsApi;
    @Inject
    public AppPrefs appPrefs;

    @Inject
    public ExternalSchemeHandler externalSchemeHandler;

    @Inject
    public ImageLoader imageLoader;
    /**
     * Set to the BrowserTouchListener in setupWebView; onScrollChanged casts it back to that type
     * to read its scroll fields.
     */
    public GestureTarget scrollListener;
    /** Set once the tab of this view has been closed (DownloadStartListener closes child download tabs). */
    public boolean closed;
    /** True while the SSL error prompt of this view waits for an answer; the allow action clears it. */
    public boolean sslPending;
    /** Set when the user refused an SSL error; the next page finish restores the previous URL. */
    public boolean sslBlocked;
    /** Progress last reported by the chrome client (TabWebChromeClient). */
    public int lastProgress;
    /** When set, this view's progress is not shown in the address bar. */
    public boolean isProgressHidden;
    /** An incognito tab: its pages are not recorded in the history. No code opens such tabs yet. */
    public boolean incognito;

    static {
        // Whole-document drawing must be enabled before any WebView exists, hence the static
        // initializer; it lets a draw of the view cover the full page rather than only the visible
        // part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) WebView.enableSlowWholeDocumentDraw();
    }

    /**
     * Both constructors take an AttributeSet, so instances come from layout inflation
     * (createChildWebView inflates webview_custom_view); initViews runs right after super, and
     * setupWebView must still be called before any page is loaded.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Binds this view to a tab and its listeners, then configures settings; later settings calls
     * override earlier ones, so the order below is the effective configuration.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(WebClientListener webClientListener, TabListener tabListener, TabDataItem itemRes) {
        this.itemRes = itemRes;
        // Seeded from the saved state so getUrl returns the tab's URL, and font checks use it,
        // before the WebView has loaded anything.
        currentUrl = itemRes.urlState.url;
        this.tabListener = tabListener;
        this.webClientListener = webClientListener;
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorForeground));
        setScrollbarFadingEnabled(true);
        setNetworkAvailable(true);
        setDrawingCacheBackgroundColor(Color.WHITE);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(true);
        // Drawing and animation cache switches are turned off only up to API 22.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setAnimationCacheEnabled(false);
            setAlwaysDrawnWithCacheEnabled(false);
        }

        WebSettings mWebSettings = getSettings();
        // Overridden to true a few lines below; loadPageState later sets it per page, true only
        // for desktop mode.
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setDomStorageEnabled(true);

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // When the feature is reported as supported, the stored reload-from-cache preference
        // (default from resources) decides between cache-first loading and the default mode.
        if (AppUtils.isFeatureSupported("SERVICE_WORKER_CACHE_MODE")) {
            boolean reloadFromCache = appPrefs.getBoolean(getContext().getString(R.string.key_reload_from_cache),
                    getContext().getResources().getBoolean(R.bool.reload_from_cache_default_value));
            setCacheEnabled(reloadFromCache);
        }

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        Logger2.debugWithVerbosity("DefaultFontSize:" + getSettings().getDefaultFontSize() + ", DefaultFixed:" +
                getSettings().getDefaultFixedFontSize() + ", zoom:" + getSettings().getTextZoom(), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);

        // Default size runs first, then the large-font zoom, which checks the permission against
        // currentUrl because the native view has no URL yet.
        applyDefaultFontSize();
        applyLargeFontSize();

        Logger2.debugWithVerbosity("After config DefaultFontSize:" + getSettings().getDefaultFontSize() + ", DefaultFixed:" +
                getSettings().getDefaultFixedFontSize() + ", zoom:" + getSettings().getTextZoom(), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);

        // The geolocation database path is set only below API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mWebSettings.setGeolocationDatabasePath(App.instance.getFilesDir().getPath());
        }
        CoroutineUtils.configureWebSettings(getContext(), mWebSettings, appPrefs);


        // Local file access is switched off; the two file-URL access flags are set explicitly on
        // API 17 and above.
        mWebSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Opens the favicon store in the app's files directory.
        WebIconDatabase.getInstance().open(App.instance.getFilesDir().getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed per view on API 21 and above, with the preference
            // defaulting to allowed.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, appPrefs.getBoolean("key_allow_third_party_cookies", true));
        }

        // One BrowserTouchListener serves as both the touch listener and the scroll target, so
        // onScrollChanged reads the same state the touch handling writes.
        BrowserTouchListener browserTouchListener = new BrowserTouchListener(this, tabListener);
        setOnTouchListener(browserTouchListener);
        setCustomOnScrollListener(browserTouchListener);
        setWebViewClient(new BrowserWebViewClient());
        setWebChromeClient(new TabWebChromeClient(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setFindListener(new FindResultListener(tabListener));
        }
        setDownloadListener(new DownloadStartListener(this, tabListener));
        // Kept as the non-desktop agent that loadPageState restores.
        userAgent = CoroutineUtils.getWebViewUserAgent();
    }

    public void setCustomOnScrollListener(GestureTarget gestureTarget) {
        scrollListener = gestureTarget;
    }

    /**
     * Pulls every service from the application component's providers; it runs from the
     * constructor, so App.instance.component must exist before any CustomWebView is inflated.
     */
    public void injectDependencies() {
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        eventTracker = component.eventTrackerProvider.get();
        searchProviders = component.searchProvidersProvider.get();
        EngineProvider.provideDialogFactory(component.appModule);
        tabsApi = component.tabsApiProvider.get();
        permissionManager = component.permissionManagerProvider.get();
        externalSchemeHandler = component.schemeHandlerProvider.get();

        appPrefs = component.appPrefsProvider.get();
        permissionChecker = component.permissionManagerProvider.get();
        imageLoader = component.imageLoaderProvider.get();
        tabManager = component.tabManagerProvider.get();
        favSiteStore = component.favSiteStoreProvider.get();
    }

    /**
     * Runs from both constructors: services first, then the error overlay added as a full-size
     * child that starts hidden, then the long-press handler.
     */
    public final void initViews() {
        injectDependencies();

        view = WebView.inflate(getContext(), R.layout.error_view, null);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Two bulleted hints separated by a newline: check the data connection, then retry in a
        // few seconds.
        String hintText = getContext().getString(R.string.bulletin) +
                getContext().getString(R.string.make_sure_you_have_a_data_connection) +
                "\n" +
                getContext().getString(R.string.bulletin) +
                getContext().getString(R.string.try_to_reload_this_page_in_a_few_seconds);
        ((CustomTextView) view.findViewById(R.id.suggestions_options)).setText(hintText);

        view.setVisibility(View.GONE);

        longPressHandler = new LongPressHandler(this);
    }

    /**
     * true switches to cache-first loading (LOAD_CACHE_ELSE_NETWORK) with application cache and
     * database storage under the app directories "appcache" and "databases", which Context.getDir
     * creates if missing; false returns to LOAD_DEFAULT with both storages off.
     */
    public void setCacheEnabled(boolean z) {
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (z) {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            getSettings().setAppCacheMaxSize(3145728L);

            File file = App.instance.getDir("appcache", 0);
            getSettings().setAppCachePath(file.getPath());

            File file2 = App.instance.getDir("databases", 0);
            getSettings().setDatabasePath(file2.getPath());

            getSettings().setAppCacheEnabled(true);
            getSettings().setDatabaseEnabled(true);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            getSettings().setAppCacheEnabled(false);
            getSettings().setDatabaseEnabled(false);
        }

    }

    /**
     * Throws NullPointerException if no tab record is bound yet.
     */
    public long getTabDataItemId() {
        return this.itemRes.id;
    }


    public TabDataItem getTabDataItem() {
        return this.itemRes;
    }

    public void setTabDataItem(TabDataItem tabDataItem) {
        this.itemRes = tabDataItem;
    }

    public TabListener getTabListener() {
        return this.tabListener;
    }

    public ValueCallback getUploadFileListener() {
        return this.uploadFileCallback;
    }

    public WebClientListener getWebClientListener() {
        return this.webClientListener;
    }

    /**
     * Falls back to currentUrl while the native view has no URL, for example before the first load
     * of a restored tab.
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (url == null) {
            url = this.currentUrl;
        }
        return url;
    }

    /**
     * Returns "" when the custom history has no current entry.
     */
    public String getCurrentSearchQuery() {
        return webHistory.getCurrentItem() != null ? webHistory.getCurrentItem().searchQuery : "";
    }

    public long getLastClickTime() {
        return this.lastClickTime;
    }

    public long getParentId() {
        TabDataItem tabDataItem = this.itemRes;
        // -1 when no tab record is bound.
        return tabDataItem != null ? tabDataItem.parentId : -1L;
    }

    /**
     * True only when the reported progress has reached 100.
     */
    public boolean isPageFullyLoaded() {
        return getProgress() == 100;
    }

    /**
     * Brings the refresh/stop button of the address bar in line with this view's loading state,
     * when this view is the current tab.
     */
    /**
     * A tab opened by this view (a new window of the page) becomes a tab of the manager and is
     * shown. CustomAdBlockWebView holds back tabs of listed pages.
     */
    public void onCreateNewTab(CustomWebView newWebView) {
        tabManager.addTab(newWebView);
    }

    /**
     * Only the tab currently shown by TabManager updates the address-bar button; tabListener must
     * be a HomeActivity.
     */
    public void refreshState() {
        if (tabListener != null && tabManager != null && tabManager.currentWebView == this) {
            ((HomeActivity) tabListener).updateRefreshButton();
        }
    }

    /**
     * Installs the one-shot next-URL callback on the given child view, not on this one, carrying
     * the popup's source URL, host and permission data.
     */
    public void attachNextUrlListener(CustomWebView customWebView, String url, String host, List list, int[] iArr) {
        customWebView.setNextUrlListener(new TabSaveAction(this, customWebView, url, host, list, iArr));
    }

    public void enableLongPress() {
        this.longPressEnabled = true;
    }

    public void disableLongPress() {
        this.longPressEnabled = false;
    }

    /**
     * Normalizes the URL (trimmed, spaces as %20, e.g. " a b " becomes "a%20b"), records it for
     * SSL matching and returns true only when the scheme handler classes it as neither NONE nor
     * INTERNAL, after handing the untrimmed input to openExternalUrl. The context must be a
     * BaseActivity.
     */
    public boolean handleExternalUrl(String str) {
        BaseActivity activity = (BaseActivity) getContext();
        this.lastRequestedUrl = str.trim().replaceAll(" ", "%20");
        ExternalSchemeHandler.SchemeType schemeType = externalSchemeHandler.getSchemeType(this.lastRequestedUrl);
        boolean z = schemeType != ExternalSchemeHandler.SchemeType.NONE && schemeType != ExternalSchemeHandler.SchemeType.INTERNAL;
        if (z) {
            externalSchemeHandler.openExternalUrl(activity, str);
        }

        return z;
    }

    /**
     * Asks WebView for the link or image under the last touch; the result arrives as data on a
     * message sent to longPressHandler.
     */
    public void handleLongPress() {
        if (this.longPressEnabled) {
            Message obtainMessage = this.longPressHandler.obtainMessage();
            if (obtainMessage != null) {
                obtainMessage.setTarget(this.longPressHandler);
                try {
                    Logger2.debugWithVerbosity(AppUtils.formatTabId(this.itemRes.id) +
                            "Long press try to get message", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
                    // Known to throw NullPointerException on some Android 4.2.2 builds; the press
                    // is then logged and dropped.
                    requestFocusNodeHref(obtainMessage);
                } catch (NullPointerException ignored) {
                    Logger2.warn("NPE, long press, issue with Android 4.2.2");
                }
            }
        }
    }

    public boolean isSearchPage() {
        return webHistory.getCurrentItem() != null && webHistory.getCurrentItem().hasSearchQuery();
    }

    /**
     * Ignores empty states. Chooses the user agent and text zoom for the target URL, records
     * address-bar input in primaryUrl, closes out any running load, pushes a history entry (with
     * the typed query for searches) and loads it.
     */
    public void loadPageState(PageUrlState pageUrlState) {
        if (!pageUrlState.isEmpty()) {
            // Desktop agent only for non-search pages whose URL holds the DESKTOP_MODE permission;
            // otherwise the default agent and a narrow viewport.
            if (!pageUrlState.isSearch && permissionChecker.hasPermission(pageUrlState.resolvedUrl, PermissionType.DESKTOP_MODE)) {
                applyDesktopUserAgent();
            } else {
                if (getSettings() != null) {
                    getSettings().setUserAgentString(userAgent);
                    getSettings().setUseWideViewPort(false);
                }
            }


            String pageUrl = pageUrlState.resolvedUrl;
            if (permissionChecker.hasPermission(pageUrl, PermissionType.LARGE_FONT_SIZE)) {
                applyLargeFontSize();
            } else {
                // 100 percent, the normal text size.
                getSettings().setTextZoom(100);
            }

            if (pageUrlState.addressBarInput) primaryUrl = pageUrlState.resolvedUrl;
            // Must run before the new history entry is added: abortLoading reports the old page
            // through onPageFinished, which reads isSearchPage from the current entry.
            abortLoading();
            CustomWebHistoryItem historyItem = new CustomWebHistoryItem(pageUrlState.resolvedUrl,
                    pageUrlState.isSearch ? pageUrlState.url : null);
            webHistory.add(historyItem);
            // By now isPageLoading is false, so the abortLoading inside loadUrl does nothing
            // further.
            loadUrl(historyItem.url);
        }
    }


    /**
     * False when there is no original URL; otherwise true when that URL holds the DESKTOP_MODE
     * permission.
     */
    public boolean isDesktopMode() {
        return !TextUtils.isEmpty(getOriginalUrl()) &&
                permissionChecker.hasPermission(getOriginalUrl(), PermissionType.DESKTOP_MODE);
    }

    @Override
    public void loadUrl(String str) {
        // With do-not-track on, the request carries "DNT: 1"; otherwise no extra headers are sent.
        if (appPrefs.getBoolean(getResources().getString(R.string.key_dnt), false)) {
            if (this.extraHeaders == null) {
                this.extraHeaders = new HashMap<>(1);
                this.extraHeaders.put("DNT", "1");
            }
            loadUrl(str, this.extraHeaders);
            return;
        }

        loadUrl(str, null);
    }

    /**
     * Every load first closes out a page still loading, then records the requested URL and sets
     * urlLoadRequested so onNavigationStarted can tell a requested load from a redirect.
     */
    @Override
    public void loadUrl(String str, Map<String, String> map) {
        abortLoading();
        if (map != null) {
            super.loadUrl(str, map);
        } else {
            super.loadUrl(str);
        }
        this.currentUrl = str;
        this.isLoadingAborted = false;
        this.urlLoadRequested = true;
    }

    /**
     * Cancels the pending screenshot chain, hides the view and takes it out of its parent and its
     * own children out of it before the native destroy, since the WebView should no longer be in
     * the view hierarchy when destroyed.
     */
    @Override
    public void destroy() {
        Subscription oVar = this.subscription;
        if (oVar != null && !oVar.isUnsubscribed()) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }

        setVisibility(View.GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        super.destroy();
    }

    public void removeChildTab(CustomWebView customWebView) {
        // A delay of 0 asks TabManager to delete the child tab's record without waiting.
        tabManager.deleteTabDelayed(customWebView.getTabDataItem(), 0);
        Logger2.debugWithVerbosity("Remove child Tab after saving with delay", "TAB", Logger2.LogVerbosity.DEFAULT);
    }

    /**
     * Does nothing while detached, and writes the visibility only when it actually changes.
     */
    public void setErrorSearchViewVisibility(boolean z) {
        if (this.isAttachedToWindow) {
            if (this.view.getVisibility() != (z ? View.VISIBLE : View.GONE)) {
                View view2 = this.view;
                view2.setVisibility(z ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setExternal(boolean z) {
        this.isExternal = z;
    }

    public void onRecycle() {
        // Do nothing
    }


    /**
     * Decides whether a navigation start is a fresh page or a redirect of the load in progress,
     * and clears the per-load error flag.
     */
    public void onNavigationStarted(String url, Bitmap favicon) {
        pendingNavigation = false;
        boolean isNewLoad = !UrlUtils.isSameUrl(currentUrl, url, EnumSet.of(UrlMatchOption.IGNORE_TRAILING_SLASH, UrlMatchOption.IGNORE_URL_SHEME)) && urlLoadRequested;
        this.currentUrl = url;
        setLastLoadWithError(false);
        if (this.isPageLoading || isNewLoad) { // Post-redirection
            if (!this.webHistory.getCurrentUrl().equals(url)) {
                onPageRedirected(url);
            }
        } else {
            onPageStarted(url, favicon, false);
        }
        // Cleared so later starts that no loadUrl asked for, such as link navigation, are not
        // taken as redirects.
        this.urlLoadRequested = false;
    }

    /**
     * z marks a virtual finish (abortLoading and checkUrlReadjusted pass true). The finish updates
     * the address bar, schedules a screenshot, saves the title, reports analytics and session
     * counters, then logs the load; the log comes last because buildLoadInfo clears the status
     * strings the checks above read.
     */
    public void onPageFinished(String str, boolean z) {
        // Load time in milliseconds, 0 when no start was recorded; e.g. a start at 10000 and a
        // finish at 12500 gives 2500, reported below as 2.5 seconds.
        long loadTime = this.pageStartTime > 0L ? TimeUtils.currentGmtMillis() - this.pageStartTime : 0L;
        this.isPageLoading = false;
        setErrorSearchViewVisibility(false);
        postInvalidate();
        this.currentUrl = str;
        long j = this.itemRes.id;
        String title = getTitle();
        // The client listener must be a TabManager.TabWebClientListener; its manager decides
        // whether this tab is the one shown.
        TabManager.TabWebClientListener tabWebClientListener = (TabManager.TabWebClientListener) this.webClientListener;
        TabManager listenerManager = tabWebClientListener.tabManager;
        if (listenerManager.activity != null) {
            CustomWebView currentWebView = listenerManager.currentWebView;
            if (currentWebView != null && currentWebView.getTabDataItemId() == j) {
                ((HomeActivity) tabWebClientListener.tabManager.activity).updateAddressBarText(str);
                ((HomeActivity) tabWebClientListener.tabManager.activity).updateRefreshButton();
            }
        }
        // The view cached for this tab id; when there is none, neither the screenshot nor the
        // title save happens.
        CustomWebView cachedView = (CustomWebView) tabWebClientListener.tabManager.webViewCache.get(j);
        if (cachedView != null) {
            // Screenshots are taken only for pages that loaded without error, are not search pages
            // and are not on screen.
            if (!cachedView.isLastLoadWithError && !cachedView.isSearchPage() && !cachedView.isShown()) {
                Subscription oVar = cachedView.subscription;
                if (oVar != null && !oVar.isUnsubscribed()) {
                    cachedView.subscription.unsubscribe();
                    cachedView.subscription = null;
                }
                // Any earlier chain is cancelled first. The new one waits two seconds, captures,
                // retries through RetryDelayFunc and delivers the file to ScreenshotSaveSubscriber
                // on the main thread.
                cachedView.subscription = Observable.just("").delay(2L, TimeUnit.SECONDS).flatMap(new ScreenshotCaptureFunc(cachedView, str)).doOnNext(ScreenshotResultAction.INSTANCE)
                        .retryWhen(RetryDelayFunc.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(new ScreenshotSaveSubscriber(cachedView, str));
            }
            boolean isSearchPage = cachedView.isSearchPage();
            TabManager ownerManager = tabWebClientListener.tabManager;
            // Saves the title for the tab, then loads search suggestions and finally updates the
            // domain on the main thread.
            ownerManager.saveTabTitle(ownerManager.findTab(j), str, title).flatMap(new SearchSuggestionLoader(tabWebClientListener, cachedView, isSearchPage, z, str, title)).observeOn(AndroidSchedulers.mainThread()).subscribe(new DomainUpdateSubscriber(tabWebClientListener, j, str));
        }

        // Search pages report provider id, home page id and home page version as extra data.
        if (isSearchPage()) {
            JSONObject exData = new JSONObject();
            String providerId = searchProviders.getDefaultProvider().providerId;
            try {
                exData.put("sp_id", providerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String homePageId = favSiteStore.getSettings().getId();
            try {
                exData.put("hp_id", homePageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int homePageVer = favSiteStore.getSettings().getVersion();
            try {
                exData.put("hp_ver", homePageVer);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A failed search shows the error overlay; the failure event is sent only while the
            // device is online, in SEARCH or SEARCH_NM depending on whether the provider is
            // enabled.
            if (this.isLastLoadWithError) {
                setErrorSearchViewVisibility(true);

                if (CommonUtils.isOnline()) {
                    eventTracker.trackAction(
                            searchProviders.isEnabled() ? AnalyticsCategory.SEARCH : AnalyticsCategory.SEARCH_NM,
                            AnalyticsEvent.SEARCH_FAILED.setExData(exData));
                }

            } else if (searchProviders.isEnabled()) {
                searchProviders.reset();
                eventTracker.trackAction(AnalyticsCategory.SEARCH,
                        (primaryUrl != null ? AnalyticsEvent.SEARCH_PRIMARY : AnalyticsEvent.SEARCH_SECONDARY)
                                .setExData(exData));
            } else {
                searchProviders.save();
                eventTracker.trackAction(AnalyticsCategory.SEARCH_NM,
                        (primaryUrl != null ? AnalyticsEvent.SEARCH_PRIMARY : AnalyticsEvent.SEARCH_SECONDARY)
                                .setExData(exData));
            }

            // sslStatus still holds this load's SSL error here, because buildLoadInfo clears it
            // only at the end of this method.
            if (!TextUtils.isEmpty(sslStatus)) {
                eventTracker.trackAction(AnalyticsCategory.SEARCH,
                        AnalyticsEvent.SEARCH_CERT_FAILED.setExData(exData));
            }
        } else {
            // Other pages report the pending action label, or "other", with the load time in
            // seconds; failed loads count as PAGE_FAILED, aborted loads without an error send no
            // event, and the label is cleared in every case.
            String action = "other";
            if (!TextUtils.isEmpty(pendingAction)) {
                action = pendingAction;
            }

            if (isLastLoadWithError) {
                JSONObject exData = new JSONObject();
                try {
                    exData.put("action", action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                double loadSeconds = loadTime / 1000.0;
                try {
                    exData.put("load_time", loadSeconds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.PAGE_FAILED.setExData(exData));
            } else if (!this.isLoadingAborted) {
                JSONObject exData = new JSONObject();
                try {
                    exData.put("action", action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                double loadSeconds = loadTime / 1000.0;
                try {
                    exData.put("load_time", loadSeconds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.PAGE_LOADED.setExData(exData));
            }
            pendingAction = null;
        }
        if (this.isLastLoadWithError) {
            // Aborted loads without an error are counted in neither the session's failed (position) nor loaded (count) pages.
            tabsApi.getSession().position++;
        } else if (!this.isLoadingAborted) {
            // Only pages that finished without error and without abort count as loaded, and each
            // one also advances the rating prompt's page count until the rating question has been
            // answered.
            tabsApi.getSession().count++;

            if (!appPrefs.getBoolean("rate_answered", false)) {
                // With no stored state, counting starts from a new state at stage FIRST.
                RatePromptState rateState = appPrefs.getObject("rate_state", RatePromptState.class,
                        new RatePromptState(RatePromptState.PromptStage.FIRST));
                rateState.incrementPageCount();
                appPrefs.putObject("rate_state", rateState);
            }
        }
        // Every finish counts toward the total, including failed, aborted and virtual ones.
        tabsApi.incrementTotalPages();

        // When the page count is a multiple of 50, e.g. 50 or 100, caching is switched on in the
        // favorite-site store.
        if (tabsApi.getPageCount() % 50 == 0) {
            favSiteStore.setCacheEnabled(true);
        }
        // Cleared so a later page that did not come from the address bar is not counted as a
        // primary search.
        primaryUrl = null;

        logPageFinished(z, loadTime);
    }

    public void setTabListener(TabListener tabListener2) {
        this.tabListener = tabListener2;
    }

    public void setUploadFileListener(ValueCallback valueCallback) {
        this.uploadFileCallback = valueCallback;
    }

    /**
     * Counts each resource request for the load log and returns no response of its own.
     */
    public WebResourceResponse interceptRequest(WebView webView, String url) {
        this.resourceCount++;
        return null;
    }

    /**
     * Restores the custom history stored by saveState under "custom_web_history", keeping the
     * current one when the bundle lacks it, then restores the native state.
     */
    @Override
    public WebBackForwardList restoreState(Bundle bundle) {
        CustomWebHistory customWebHistory = (CustomWebHistory) bundle.getParcelable("custom_web_history");
        if (customWebHistory == null) {
            customWebHistory = this.webHistory;
        }
        this.webHistory = customWebHistory;
        return super.restoreState(bundle);
    }

    /**
     * Stores the custom history next to the native state in the same bundle, so CustomWebHistory
     * must be Parcelable.
     */
    @Override
    public WebBackForwardList saveState(Bundle bundle) {
        bundle.putParcelable("custom_web_history", this.webHistory);
        return super.saveState(bundle);
    }

    /**
     * Returns the view-wide flag whatever the URL.
     */
    public boolean shouldBlock(String str) {
        return this.blockRequests;
    }

    /**
     * True when the page URL, or currentUrl when there is none, holds the LARGE_FONT_SIZE
     * permission.
     */
    public boolean isLargeFontEnabled() {
        String pageUrl = !TextUtils.isEmpty(getUrl()) ? getUrl() : this.currentUrl;
        return permissionChecker.hasPermission(pageUrl, PermissionType.LARGE_FONT_SIZE);
    }

    /**
     * Any exception from the native call yields null; getHistoryUrl, syncHistory and
     * checkUrlReadjusted all handle a null list.
     */
    @Override
    public WebBackForwardList copyBackForwardList() {
        WebBackForwardList webBackForwardList = null;
        try {
            webBackForwardList = super.copyBackForwardList();
        } catch (Exception ignored) {
        }

        return webBackForwardList;
    }

    /**
     * When the native view has no URL yet, the tab's currentUrl is loaded instead of reloading
     * nothing; either way the aborted flag is cleared.
     */
    @Override
    public void reload() {
        if (super.getUrl() == null) {
            loadUrl(this.currentUrl);
        } else {
            super.reload();
        }
        this.isLoadingAborted = false;
    }

    /**
     * Agent string comes from the tabs settings with an empty default, and WebView uses its
     * default agent for an empty string; the wide viewport lets pages lay out as on a desktop.
     */
    public final void applyDesktopUserAgent() {
        getSettings().setUserAgentString(tabsApi.getSettings().getStringValue("settings/desktopUserAgent", "", true));
        getSettings().setUseWideViewPort(true);
    }

    /**
     * A missing, non-numeric or zero preference leaves the font size alone; otherwise the value is
     * scaled by 0.16 and truncated, e.g. "100" gives 16.
     */
    public void applyDefaultFontSize() {
        String defaultFontSizeValue = appPrefs.getString2(getContext().getString(R.string.key_default_font_size), "");
        int defaultFontSize = CommonUtils.toIntOrDefault(defaultFontSizeValue, 0);
        if (defaultFontSize > 0) {
            getSettings().setDefaultFontSize((int) (((float) defaultFontSize) * 0.16f));
        }
    }

    /**
     * Applies only to pages holding LARGE_FONT_SIZE; the preference, defaulting to the third entry
     * of large_font_size_values, is parsed and used as the text zoom percent when positive.
     */
    public void applyLargeFontSize() {
        String pageUrl = !TextUtils.isEmpty(getUrl()) ? getUrl() : this.currentUrl;
        if (permissionChecker.hasPermission(pageUrl, PermissionType.LARGE_FONT_SIZE)) {
            String defaultValue = getResources().getStringArray(R.array.large_font_size_values)[2];
            String fontSizeValue = appPrefs.getString2(getContext().getString(R.string.key_large_font_size), defaultValue);
            int fontSize = CommonUtils.toIntOrDefault(fontSizeValue, 0);
            if (fontSize > 0) {
                getSettings().setTextZoom(fontSize);
            }
        }
    }

    /**
     * Builds the view for a page-opened window: a fresh tab record with the parent tab id, the
     * same listeners and an auto-open action label. message.obj must be the WebViewTransport of a
     * window request; sending the message makes WebView load the new window into this child.
     */
    public CustomWebView createChildWebView(long parentTabId, Message message) {
        long currentGmtMillis = TimeUtils.currentGmtMillis();
        // The child's record takes its id from the current session's id field.
        long nextId = this.tabsApi.getSession().id;
        CustomWebView childWebView = (CustomWebView) LayoutInflater.from(getContext()).inflate(R.layout.webview_custom_view, null);
        TabDataItem tabDataItem = new TabDataItem(parentTabId, nextId, null, null, "", currentGmtMillis, currentGmtMillis);
        tabDataItem.parentId = parentTabId;
        childWebView.setupWebView(this.webClientListener, this.tabListener, tabDataItem);
        // Keeps an action label already set on the child.
        childWebView.setActionIfEmpty("link_open_new_tab_auto");
        WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
        webViewTransport.setWebView(childWebView);
        message.sendToTarget();

        return childWebView;
    }

    public void setNextUrlListener(Action1<String> listener) {
        this.nextUrlListener = listener;
    }

    /**
     * Appends " [virtual]" for virtual finishes; building the info also resets the per-load status
     * fields.
     */
    public void logPageFinished(boolean z, long j) {
        Logger2.debugWithVerbosity(
                AppUtils.formatTabId(this.itemRes.id) + "Page loading finished" + (z ? " [virtual]" : "") + ": " + buildLoadInfo(j), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
    }

    /**
     * Returns the URL at an offset from the native current entry, or "" for a null list, an index
     * out of range or a missing entry; e.g. current index 3 of 4 entries with offset 1 gives index
     * 4, which is out of range.
     */
    public String getHistoryUrl(WebBackForwardList webBackForwardList, int i) {
        if (webBackForwardList == null) {
            return "";
        }
        int currentIndex = webBackForwardList.getCurrentIndex() + i;
        if (currentIndex < 0 || currentIndex >= webBackForwardList.getSize()) {
            return "";
        }
        WebHistoryItem itemAtIndex = webBackForwardList.getItemAtIndex(currentIndex);
        return itemAtIndex != null ? itemAtIndex.getUrl() : "";
    }

    /**
     * Cold until subscribed: the capture runs on the main thread through ScreenshotCapture, then
     * ScreenshotFunc turns it into a file on the IO scheduler.
     */
    public Observable<File> captureScreenshot(String url) {
        return Observable.just(url).observeOn(AndroidSchedulers.mainThread()).map(new ScreenshotCapture(this)).observeOn(Schedulers.io()).map(new ScreenshotFunc(this, url));
    }

    /**
     * Resets the per-load counters and start time, then records the URL in the custom history: a
     * first entry when empty, an in-place update when it matches the current entry apart from
     * trailing slash or scheme, otherwise a new entry.
     */
    public void onPageStarted(String str, Bitmap bitmap, boolean z) {
        Logger2.infoWithVerbosity(AppUtils.formatTabId(this.itemRes.id) + "Page started" + (z ? " [virtual]" : "") + ", url:" + str, "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
        this.isPageLoading = true;
        this.redirectCount = 0;
        this.resourceCount = 0;
        this.pageStartTime = TimeUtils.currentGmtMillis();
        if (this.webHistory.getCurrentItem() == null) {
            this.webHistory.add(new CustomWebHistoryItem(str));
        } else if (UrlUtils.isSameUrl(str, this.webHistory.getCurrentItem().url, EnumSet.of(UrlMatchOption.IGNORE_TRAILING_SLASH, UrlMatchOption.IGNORE_URL_SHEME))) {
            if (!str.equals(this.webHistory.getCurrentItem().url)) {
                CustomWebHistoryItem currentItem = this.webHistory.getCurrentItem();
                if (currentItem != null) {
                    currentItem.setUrl(str);
                    this.webHistory.mergeSimilarEntry(this.webHistory.items, currentItem);
                }
            }
        } else {
            this.webHistory.add(new CustomWebHistoryItem(str));
        }

        this.isLoadingAborted = false;
        this.lastRequestedUrl = "";
        ((TabManager.TabWebClientListener) this.webClientListener).onTitleChanged(this.itemRes.id, str, z, false);
        // Read into a local and cleared after the call, so it fires once per assignment.
        Action1<String> listener = this.nextUrlListener;
        if (listener != null) {
            listener.call(str);
            this.nextUrlListener = null;
        }
    }

    /**
     * Joins fragments with "; " in a fixed order: load time, WebView status, HTTP status, SSL
     * status, redirect and resource counts, quoted title and an abort marker. It then clears the
     * status strings and pageStartTime so the next load starts clean.
     */
    public String buildLoadInfo(long j) {
        String str;
        String str2;
        if (j != 0L) {
            str = new StringBuilder("loadingTime:").append(TimeUtils.toSecondsString(j)).append("s").toString();
        } else {
            // 0 milliseconds means no start was recorded for this load.
            str = "loadingTime:UNAVAIL";
        }
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(str);
        if (!TextUtils.isEmpty(this.webViewStatus)) {
            arrayList.add(this.webViewStatus);
        } else if (this.isLastLoadWithError) {
            arrayList.add("webViewStatus:UNAVAIL");
        } else {
            // Without a recorded WebView status, a failed load shows UNAVAIL and a successful one
            // shows 0.
            arrayList.add("webViewStatus:0");
        }
        if (!TextUtils.isEmpty(this.httpStatus)) {
            arrayList.add(this.httpStatus);
        } else if (!this.isLastLoadWithError) {
            // Without a recorded HTTP error, a successful load shows 200 on API 23 and above,
            // where HTTP errors are reported, and UNAVAIL below; a failed load has no HTTP part at
            // all.
            StringBuilder append = new StringBuilder().append("httpCode:");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                str2 = "200";
            } else {
                str2 = "UNAVAIL";
            }
            arrayList.add(append.append(str2).toString());
        }
        if (!TextUtils.isEmpty(this.sslStatus)) {
            arrayList.add(this.sslStatus);
        }
        arrayList.add("redirectCnt:" + this.redirectCount);
        arrayList.add("resourcesCnt:" + this.resourceCount);
        String title = getTitle();
        StringBuilder append2 = new StringBuilder().append("title:\"");
        boolean isHttpUrl = UrlUtils.isHttpUrl(title);
        String shownTitle = title;
        // Titles that are HTTP URLs are shortened by UrlUtils.truncate before logging.
        if (isHttpUrl) {
            shownTitle = UrlUtils.truncate(title);
        }
        arrayList.add(append2.append(shownTitle).append("\"").toString());
        if (this.isLoadingAborted) {
            arrayList.add("isAborted: true");
        }
        String join = TextUtils.join("; ", arrayList);
        this.webViewStatus = null;
        this.httpStatus = null;
        this.sslStatus = null;
        this.pageStartTime = 0L;
        return join;
    }

    /**
     * Keeps the page in loading state, counts the redirect and rewrites the current history entry
     * to the new URL instead of adding one.
     */
    public void onPageRedirected(String str) {
        this.isPageLoading = true;
        this.redirectCount++;
        CustomWebHistoryItem currentItem = this.webHistory.getCurrentItem();
        if (currentItem != null) {
            currentItem.setUrl(str);
            this.webHistory.mergeSimilarEntry(this.webHistory.items, currentItem);
        }
        ((TabManager.TabWebClientListener) this.webClientListener).onTitleChanged(this.itemRes.id, str, false, true);

        Logger2.infoWithVerbosity(AppUtils.formatTabId(this.itemRes.id) + "Page redirected" + ", url:" + str, "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
        // primaryUrl follows the redirect only when it was set, so finish analytics still see
        // address-bar input.
        if (primaryUrl != null) {
            primaryUrl = str;
        }
    }

    /**
     * Only errors for the main page, the current history URL ignoring a trailing slash, mark the
     * load failed; sub-resource errors are ignored.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedResourceError(ResourceErrorInfo resourceErrorInfo) {
        if (isCurrentUrl(resourceErrorInfo.request.getUrl().toString())) {
            setLastLoadWithError(true);
            this.webViewStatus = new StringBuilder("webViewStatus:").append(resourceErrorInfo.error.getErrorCode()).append(" (").append((Object) resourceErrorInfo.error.getDescription()).append(")").toString();


            // When offline the user is told to check the connection; tabListener must be a
            // BaseActivity.
            if (!CommonUtils.isOnline()) {
                ((BaseActivity) tabListener).showSnackbarMessage(getContext().getString(R.string.please_check_connection));
            }
        }
    }

    private void setLastLoadWithError(boolean z) {
        this.isLastLoadWithError = z;
    }

    /**
     * Returns false, leaving the alert to default handling, unless a search page alerts with a
     * message containing "Something went wrong". Then the search is marked failed, the overlay
     * shown, SEARCH_JS_FAILED sent with the search details, the result cancelled and true
     * returned.
     */
    public boolean onJsAlert(String str, String str2, JsResult jsResult) {
        Logger2.debugWithVerbosity(AppUtils.formatTabId(itemRes.id) + "Web alert url: " + str + " message:" + str2, "TAB", Logger2.LogVerbosity.DEFAULT);
        if (!isSearchPage() || TextUtils.isEmpty(str2) || !str2.contains("Something went wrong")) {
            return false;
        }
        setLastLoadWithError(true);
        setErrorSearchViewVisibility(true);
        JSONObject exData = new JSONObject();
        String providerId = searchProviders.getDefaultProvider().providerId;
        try {
            exData.put("sp_id", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String homePageId = favSiteStore.getSettings().getId();
        try {
            exData.put("hp_id", homePageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int homePageVer = favSiteStore.getSettings().getVersion();
        try {
            exData.put("hp_ver", homePageVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eventTracker.trackAction(AnalyticsCategory.SEARCH, AnalyticsEvent.SEARCH_JS_FAILED.setExData(exData));
        jsResult.cancel();
        return true;
    }

    /**
     * Same handling as onReceivedResourceError for errors given as ErrorDetails.
     */
    public void onReceivedError(ErrorDetails errorDetails) {
        if (isCurrentUrl(errorDetails.url)) {
            setLastLoadWithError(true);
            this.webViewStatus = new StringBuilder("webViewStatus:").append(errorDetails.code).append(" (").append(errorDetails.message).append(")").toString();
            if (!CommonUtils.isOnline()) {
                ((BaseActivity) tabListener).showSnackbarMessage(getContext().getString(R.string.please_check_connection));
            }
        }
    }

    /**
     * For the main page the HTTP code is recorded and the load marked failed; a toast with code
     * and reason is shown only on search pages whose default provider is not flagged isDefault.
     * Other URLs are only logged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (isCurrentUrl(webResourceRequest.getUrl().toString())) {
            this.httpStatus = new StringBuilder("httpCode:").append(webResourceResponse.getStatusCode()).toString();
            setLastLoadWithError(true);
            if (isSearchPage() && !searchProviders.getDefaultProvider().isDefault) {
                BrowserUtils.showToast(String.format(getContext().getString(R.string.page_loading_failed_format),
                        Integer.valueOf(webResourceResponse.getStatusCode()), webResourceResponse.getReasonPhrase()), 0);
            }
        } else {
            Logger2.debug(AppUtils.formatTabId(this.itemRes.id) + "Resource loading failed, error reason:" + webResourceResponse.getReasonPhrase() + ", httpCode:" + webResourceResponse.getStatusCode() + ", url:" + UrlUtils.truncate(webResourceRequest.getUrl().toString()));
        }
    }

    /**
     * Only errors on the URL last recorded by handleExternalUrl can be accepted; all others are
     * cancelled at once. The method builds a short code list for the log and a bulleted message
     * for the prompt, then asks for a BAD_CERTIFICATE_EXCEPTION permission for the URL.
     */
    public void onSslError(SslError sslError, Action0 callback, Action0 cancelCallback) {
        if (UrlUtils.isSameUrl(sslError.getUrl(), this.lastRequestedUrl, EnumSet.of(UrlMatchOption.IGNORE_TRAILING_SLASH))) {
            StringBuilder sb = new StringBuilder();
            Resources resources = getResources();
            StringBuilder sb2 = new StringBuilder(resources.getString(R.string.security_problem));
            sb2.append(":");
            sb2.append("\n");
            String bullet = getContext().getString(R.string.bulletin);
            if (sslError.hasError(SslError.SSL_NOTYETVALID)) {
                sb.append("NOTYETVALID");
                sb.append(", ");
                sb2.append(bullet);
                sb2.append(resources.getString(R.string.certificate_not_yet_valid));
                sb2.append("\n");
            }
            if (sslError.hasError(SslError.SSL_DATE_INVALID)) {
                sb.append("DATE_INVALID");
                sb.append(", ");
                sb2.append(bullet);
                sb2.append(resources.getString(R.string.certificate_date_invalid));
                sb2.append("\n");
            }
            if (sslError.hasError(SslError.SSL_EXPIRED)) {
                sb.append("EXPIRED");
                sb.append(", ");
                sb2.append(bullet);
                sb2.append(resources.getString(R.string.certificate_expired));
                sb2.append("\n");
            }
            if (sslError.hasError(SslError.SSL_IDMISMATCH)) {
                sb.append("IDMISMATCH");
                sb.append(", ");
                sb2.append(bullet);
                sb2.append(resources.getString(R.string.certificate_domain_mismatch));
                sb2.append("\n");
            }
            if (sslError.hasError(SslError.SSL_INVALID)) {
                sb.append("INVALID");
                sb.append(", ");
                sb2.append(bullet);
                sb2.append(resources.getString(R.string.certificate_invalid));
                sb2.append("\n");
            }
            if (sslError.hasError(SslError.SSL_UNTRUSTED)) {
                sb.append("UNTRUSTED");
                sb.append(", ");
                sb2.append(bullet);
                sb2.append(resources.getString(R.string.certificate_untrusted));
                sb2.append("\n");
            }
            // Drops the trailing ", "; e.g. EXPIRED and UNTRUSTED give "EXPIRED, UNTRUSTED", and
            // no flag gives "".
            String sb3 = sb.length() > 2 ? sb.substring(0, sb.length() - 2) : "";
            Pair<String, String> create = new Pair<>(sb3, sb2.toString());
            this.sslStatus = new StringBuilder("sslError:").append(sslError.getPrimaryError()).append("(").append(create.first).append(")").toString();
            // One-slot array holding the permission id, shared by both the allow and the deny
            // action.
            int[] iArr = new int[1];
            PermissionType permissionType = PermissionType.BAD_CERTIFICATE_EXCEPTION;
            iArr[0] = permissionType.getId();
            PermissionManager permissionManager = this.permissionManager;
            Context context = getContext();
            String url = sslError.getUrl();
            String str = create.second;
            SslAllowAction allowAction = new SslAllowAction(this, callback, sslError, iArr);
            SslErrorCallback denyAction = new SslErrorCallback(this, cancelCallback, sslError, iArr);
            // A URL without a domain cannot be given an exception and is cancelled; otherwise
            // sslPending stays true until the allow action clears it.
            if (!TextUtils.isEmpty(UrlUtils.getDomain(url))) {
                ArrayList<PermissionType> permissionTypes = new ArrayList<>(1);
                permissionTypes.add(permissionType);
                sslPending = true;
                permissionManager.askPermissions(context, url, permissionTypes, str, allowAction, denyAction);
            } else {
                cancelCallback.call();
            }
            return;
        }
        cancelCallback.call();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.isAttachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.isAttachedToWindow = false;
    }

    /**
     * True when there is no current history entry or it has no URL, so errors then count as
     * main-page errors; otherwise only a trailing slash is ignored, not the scheme.
     */
    public final boolean isCurrentUrl(String str) {
        return this.webHistory.getCurrentItem() == null || TextUtils.isEmpty(this.webHistory.getCurrentItem().url) || UrlUtils.isSameUrl(this.webHistory.getCurrentItem().url, str, EnumSet.of(UrlMatchOption.IGNORE_TRAILING_SLASH));
    }

    /**
     * Exceptions from the native pause are logged and swallowed so pausing a tab never crashes.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception ex) {
            Logger2.exceptionWithVerbosity(ex, "We have trouble with webView onPause", "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
        }
    }

    /**
     * In full-screen mode, moves the address bar by changing its top margin with the finger's
     * movement, kept between minus the bar height and 0.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        BrowserTouchListener touchListener = (BrowserTouchListener) scrollListener;
        int scrollOffset = touchListener.scrollOffset;
        // Only react while the address bar is partly shown or a fast enough fling starts at either end
        if (scrollOffset <= 0 || scrollOffset >= ((HomeActivity) touchListener.activityRef).getAddressBarHeight()) {
            int offset = touchListener.scrollOffset;
            if ((offset != 0 || touchListener.deltaY >= -5)
                    && (offset != ((HomeActivity) touchListener.activityRef).getAddressBarHeight() || touchListener.deltaY <= 5)) {
                return;
            }
        }
        int previousY = touchListener.previousY;
        int currentY = touchListener.currentY;
        HomeActivity activity = (HomeActivity) touchListener.activityRef;
        AppPrefs settings = activity.preferences;
        String fullScreenKey = App.instance.getString(R.string.key_full_screen);
        if (settings.getBoolean(fullScreenKey, true)) {
            AddressSearchViewContainer container = activity.addressBarContainer;
            // Only in normal address-bar mode, with no popup showing and the tab list not open.
            if (container.mode == AddressSearchViewContainer.SearchMode.NORMAL_MODE
                    && !container.getAddressSearchView().isPopupShowing()
                    && (activity.tabListSubscription == null || !activity.tabListSubscription.isOpened())) {
                int delta = previousY - currentY;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.addressBarContainer.getLayoutParams();
                // Steps under 10 pixels are skipped when they would push the margin past either
                // limit. Example with a 56-pixel bar and margin 0: delta 5 is skipped, delta 20
                // gives margin -20, and delta 80 is clamped to -56.
                if ((delta < 0 || delta >= 10 || layoutParams.topMargin + delta < 0)
                        && (delta >= 0 || delta < -10 || layoutParams.topMargin + delta > -activity.getAddressBarHeight())) {
                    layoutParams.topMargin = Math.min(0, Math.max(layoutParams.topMargin - delta, -activity.getAddressBarHeight()));
                    activity.addressBarContainer.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Records the click time for popup checks. When the hit test has a target, it closes out the
     * current load and records LINK_OPEN as the pending action. Always returns false.
     */
    public boolean onClickLink() {
        lastClickTime = System.currentTimeMillis();
        HitTestResult hitTestResult = getHitTestResult();
        boolean z = (hitTestResult == null || hitTestResult.getExtra() == null) ? false : true;
        if (z) {
            abortLoading();
            Logger2.debugWithVerbosity(Helpers.appendTabId(this.itemRes.id,
                    new StringBuilder(), "User pressed a link"),
                    "WEBVIEW",
                    Logger2.LogVerbosity.DEFAULT);
            eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.LINK_OPEN);
            pendingAction = AnalyticsEvent.LINK_OPEN.nameWithLowCase();
        }
        return false;
    }

    /**
     * Applies a URL change that is not a new page: updates the current history entry and
     * currentUrl, refreshes the address bar of the shown tab and saves the URL without a title.
     */
    public void onUrlChanged(String str) {

        CustomWebHistoryItem currentItem = webHistory.getCurrentItem();
        if (currentItem != null) {
            currentItem.setUrl(str);
            webHistory.mergeSimilarEntry(webHistory.items, currentItem);
        }
        currentUrl = str;
        long j = itemRes.id;
        TabManager.TabWebClientListener tabWebClientListener = (TabManager.TabWebClientListener) webClientListener;
        TabManager listenerManager = tabWebClientListener.tabManager;
        if (listenerManager.activity != null) {
            CustomWebView customWebView = listenerManager.currentWebView;
            if (customWebView != null && customWebView.getTabDataItemId() == j) {
                ((HomeActivity) tabWebClientListener.tabManager.activity).updateAddressBarText(str);
            }
        }
        TabManager ownerManager = tabWebClientListener.tabManager;
        Helpers.attachDefaultSubscriber(ownerManager.saveTabTitle(ownerManager.findTab(j), str, null));

    }


    /**
     * Opens a picker for a page upload; fileChooserParams is used only on API 21 and above, and
     * the context must be an Activity.
     */
    public final <T> void openFileChooser(ValueCallback<T> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.FILE_UPLOAD);
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null) {
            intent = fileChooserParams.createIntent();
            Logger2.infoWithVerbosity(new StringBuilder("Upload request with types:").append(TextUtils.join(",",
                    fileChooserParams.getAcceptTypes())).toString(), "UPLOAD",
                    Logger2.LogVerbosity.DEFAULT);


            // The type is widened to any file, and the accepted types travel as EXTRA_MIME_TYPES
            // instead.
            intent.setType("*/*");
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            List<String> relevantMimes = new ArrayList<>();
            // A single comma-separated entry is split; e.g. [".pdf,.png"] becomes ".pdf" and
            // ".png", each turned into its MIME type, with duplicates dropped.
            List<String> extensions = acceptTypes.length == 1 && acceptTypes[0].contains(",") ? Arrays.asList(acceptTypes[0].split(",")) : Arrays.asList(acceptTypes);

            final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

            for (String extension : extensions) {
                if (extension != null && extension.trim().startsWith(".")) {
                    // This is an extension. Transform it as a MIME.
                    String mime = mimeTypeMap.getMimeTypeFromExtension(extension.trim().substring(1));
                    if (mime != null && !relevantMimes.contains(mime)) {
                        relevantMimes.add(mime);
                    }
                } else {
                    if (mimeTypeMap.getExtensionFromMimeType(extension) != null && !relevantMimes.contains
                            (extension)) {
                        // Otherwise it is kept only if it is a known MIME type.
                        relevantMimes.add(extension);
                    }
                }
            }
            if (!relevantMimes.isEmpty()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, relevantMimes.toArray(new String[0]));
            }
        }
        Logger2.debugWithVerbosity("Send upload request intent:" + intent, "UPLOAD", Logger2.LogVerbosity.DEFAULT);

        boolean shown = false;
        Activity activity = (Activity) getContext();
        try {
            // Without params, or below API 21, a plain get-content request for any file is used.
            if (intent == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
            }
            // The result comes back to the activity with request code 225.
            activity.startActivityForResult(intent, 225);
            shown = true;
        } catch (ActivityNotFoundException ignored) {
        }
        // The callback is kept only when a picker opened; otherwise the failure is tracked and the
        // page gets null at once so its upload request completes.
        if (shown) {
            setUploadFileListener(valueCallback);
        } else {
            eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.FILE_UPLOAD_NO_PICKER);
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }
        }
    }

    public void reloadPage() {
        reload();
    }

    /**
     * Marks the load aborted so its finish is logged as aborted and sends no PAGE_LOADED event.
     */
    @Override
    public void stopLoading() {
        super.stopLoading();
        isLoadingAborted = true;
    }

    /**
     * Example: a child tab gets "link_open_new_tab_auto" only if no label was set yet.
     */
    public void setActionIfEmpty(String str) {
        if (TextUtils.isEmpty(pendingAction)) {
            this.pendingAction = str;
        }
    }

    /**
     * Does nothing unless a page is loading; otherwise it finishes that page virtually with the
     * aborted flag set. onPageFinished clears isPageLoading, so a second call is a no-op.
     */
    public void abortLoading() {
        if (isPageLoading) {
            Logger2.infoWithVerbosity(Helpers.appendTabId(this.itemRes.id, new StringBuilder(),
                    "Loading aborted due to another operation"), "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
            isLoadingAborted = true;
            onPageFinished(getUrl(), true);
        }
    }

    @Override
    public void goBack() {
        Logger2.infoWithVerbosity(Helpers.appendTabId(this.itemRes.id, new StringBuilder(), "Going back in history"),
                "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
        abortLoading();
        CustomWebHistory history = this.webHistory;
        // The custom index moves back one only when valid: index 2 becomes 1, while index 0 or -1
        // stays as it is.
        synchronized (history.lock) {
            int index = history.currentIndex;
            if (index != -1) {
                int previousIndex = index - 1;
                if (history.items.size() > previousIndex && previousIndex >= 0) {
                    history.currentIndex = previousIndex;
                }
            }
        }
        // Read before the native step, so offset -1 names the entry being returned to; the address
        // bar and saved URL change before the native navigation.
        String previousUrl = getHistoryUrl(copyBackForwardList(), -1);
        if (!TextUtils.isEmpty(previousUrl)) {
            onUrlChanged(previousUrl);
        }
        super.goBack();
        // Cleared after the native step so the page being returned to is not treated as aborted.
        isLoadingAborted = false;
    }

    @Override
    public void goForward() {
        Logger2.infoWithVerbosity(Helpers.appendTabId(this.itemRes.id, new StringBuilder(), "Going forward in history"),
                "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
        abortLoading();
        CustomWebHistory history = this.webHistory;
        // The index moves forward only when another entry exists, e.g. 1 of 3 becomes 2 and 2 of 3
        // stays.
        synchronized (history.lock) {
            int index = history.currentIndex;
            if (index != -1) {
                int nextIndex = index + 1;
                if (history.items.size() > nextIndex) {
                    history.currentIndex = nextIndex;
                }
            }
        }
        // Read before the native step, so offset 1 names the entry being moved to.
        String nextUrl = getHistoryUrl(copyBackForwardList(), 1);
        if (!TextUtils.isEmpty(nextUrl)) {
            onUrlChanged(nextUrl);
        }
        super.goForward();
        isLoadingAborted = false;
    }

    /**
     * Runs only when the native list differs from the custom one in size or current URL (trailing
     * slash ignored). It keeps custom entries, with their search queries, that match native URLs
     * in order, then builds fresh entries for the rest and adopts the native current index.
     */
    public void syncHistory() {
        CustomWebHistory history = this.webHistory;
        WebBackForwardList list = copyBackForwardList();
        if (list != null) {
            WebHistoryItem currentItem = list.getCurrentItem();
            if (currentItem != null) {
                CustomWebHistoryItem item = history.getCurrentItem();
                // Example: native [a, b] at b against custom [a, b, c] at c differ in size; a and
                // b are kept and c is dropped.
                if (list.getSize() != history.size() || item == null
                        || !UrlUtils.isSameUrl(item.url, currentItem.getUrl(), EnumSet.of(UrlMatchOption.IGNORE_TRAILING_SLASH))) {
                    ArrayList<CustomWebHistoryItem> syncedItems = new ArrayList<>();
                    int i = 0;
                    while (i < list.getSize()) {
                        WebHistoryItem nativeItem = list.getItemAtIndex(i);
                        CustomWebHistoryItem ourItem;
                        synchronized (history.lock) {
                            if (i != -1 && history.items.size() > i) {
                                ourItem = history.items.get(i);
                            } else {
                                ourItem = null;
                            }
                        }
                        // A missing native entry stops the sync without changing the custom
                        // history.
                        if (nativeItem == null) {
                            return;
                        }
                        String ourUrl;
                        if (ourItem != null) {
                            ourUrl = ourItem.url;
                        } else {
                            ourUrl = "";
                        }
                        String nativeUrl = nativeItem.getUrl();
                        if (ourItem != null && UrlUtils.isSameUrl(ourUrl, nativeUrl, UrlMatchOption.ALL_OPTS)) {
                            syncedItems.add(ourItem);
                            i++;
                            continue;
                        }
                        Logger2.warnWithDetails(AppUtils.formatTabId(itemRes.id) + "Custom Web History(size: " + history.size()
                                + ") went out of sync with Native History(size: " + list.getSize()
                                + "), resyncing now; index: " + i + ", ourUrl: " + ourUrl + ", nativeUrl: " + nativeUrl, "WEBVIEW");
                        // Rebuild the rest of our history from the native entries
                        for (; i < list.getSize(); i++) {
                            WebHistoryItem remainingItem = list.getItemAtIndex(i);
                            CustomWebHistoryItem newItem = new CustomWebHistoryItem(remainingItem.getUrl());
                            syncedItems.add(newItem);
                            history.mergeSimilarEntry(syncedItems, newItem);
                        }
                        synchronized (history.lock) {
                            history.items = syncedItems;
                            history.currentIndex = list.getCurrentIndex();
                            return;
                        }
                    }
                    synchronized (history.lock) {
                        history.items = syncedItems;
                        history.currentIndex = list.getCurrentIndex();
                    }
                }
            }
        }
    }

    /**
     * Detects a URL change that produced no navigation events. It acts only when the custom
     * current URL differs from getUrl and the native list sits at its last entry with that URL;
     * with equal list sizes, the two current indices must also agree.
     */
    public final void checkUrlReadjusted() {
        String historyUrl = this.webHistory.getCurrentUrl();
        if (!historyUrl.equals(getUrl())) {
            WebBackForwardList list = copyBackForwardList();
            if (list == null) {
                return;
            }
            int currentIndex = list.getCurrentIndex();
            int size = list.getSize();
            if (currentIndex != size - 1) {
                return;
            }
            String nativeCurrentUrl = getHistoryUrl(list, 0);
            if (!nativeCurrentUrl.equals(getUrl())) {
                return;
            }
            String nativePreviousUrl = getHistoryUrl(list, -1);
            CustomWebHistory history = this.webHistory;
            String previousUrl;
            synchronized (history.lock) {
                int previousIndex = history.currentIndex - 1;
                if (previousIndex >= 0 && previousIndex < history.items.size() && history.items.get(previousIndex) != null) {
                    previousUrl = history.items.get(previousIndex).url;
                } else {
                    previousUrl = "";
                }
            }
            if (list.getSize() == this.webHistory.size() && list.getCurrentIndex() != this.webHistory.currentIndex) {
                return;
            }
            // The native previous entry is the old custom URL and the change is more than an
            // anchor, so it is treated as a new page: any load in progress is finished, then a
            // virtual start and finish are sent for the new URL.
            if (nativePreviousUrl.equals(historyUrl) && !UrlUtils.isSameUrl(getUrl(), historyUrl, EnumSet.of(UrlMatchOption.IGNORE_ANCHOR))) {
                if (isPageLoading) {
                    onPageFinished(nativePreviousUrl, true);
                }
                onPageStarted(nativeCurrentUrl, null, true);
                onPageFinished(nativeCurrentUrl, true);
            } else {
                // With a longer custom history, a URL already known as the custom previous entry
                // or in the current entry's urlHistory is left alone.
                if (this.webHistory.size() > list.getSize() && (previousUrl.equals(nativeCurrentUrl)
                        || this.webHistory.getCurrentItem().urlHistory.indexOf(nativeCurrentUrl) != -1)) {
                    return;
                }
                // Otherwise the change is a redirect while loading, or a plain URL change when
                // idle.
                if (isPageLoading) {
                    onPageRedirected(nativeCurrentUrl);
                } else {
                    Logger2.infoWithVerbosity(AppUtils.formatTabId(this.itemRes.id) + "Page url was readjusted from Javascript, url:" + nativeCurrentUrl,
                            "WEBVIEW", Logger2.LogVerbosity.DEFAULT);
                    onUrlChanged(nativeCurrentUrl);
                }
            }
            // Brings the custom list in line with the native one after either case.
            syncHistory();
        }
    }

    /**
     * Handles a page's request for a new window: it opens a child tab right after a link click
     * unless the domain has POPUP_WINDOW denied, otherwise blocks it with a snackbar that offers a
     * change action.
     */
    public void handleCreateWindow(Message message) {
        if (message == null) {
            Throwable error = new NullPointerException("resultMsg = null");
            Logger2.exceptionWithVerbosity(error, error.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
            return;
        }
        String url = getUrl();
        long tabDataItemId = getTabDataItemId();
        int[] iArr = new int[1];
        PermissionType permissionType = PermissionType.POPUP_WINDOW;
        iArr[0] = permissionType.getId();
        ArrayList<PermissionType> permissionTypes = new ArrayList<>();
        permissionTypes.add(permissionType);
        String host;
        // A URL without a domain is shown as the host in full.
        if (UrlUtils.getDomain(url) != null) {
            host = UrlUtils.getDomain(url);
        } else {
            host = url;
        }
        long currentTimeMillis = System.currentTimeMillis();
        boolean openWindow;
        // A new window is opened automatically only right after a link click
        if (TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis - lastClickTime) < 2L) {
            String domain = UrlUtils.getDomain(url);
            boolean hasPermission;
            if (domain != null) {
                long domainId = permissionManager.getPermissionHash(domain);
                EnumSet<PermissionType> permissions = permissionManager.deniedPermissions.get(domainId);
                // True when the domain's denied-permission set contains POPUP_WINDOW; a domain
                // without an entry or a URL without a domain gives false, so the window opens.
                hasPermission = permissions != null && permissions.contains(permissionType);
            } else {
                hasPermission = false;
            }
            openWindow = !hasPermission;
        } else {
            openWindow = false;
        }
        if (openWindow) {
            // The child is created and the message sent, then the child's first URL triggers the
            // TabSaveAction.
            attachNextUrlListener(createChildWebView(tabDataItemId, message), url, host, permissionTypes, iArr);
        } else {
            eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.NEW_WINDOW_BLOCKED);
            CharSequence text = CommonUtils.boldText(String.format(App.instance.getString(R.string.site_want_to_create_popup),
                    host), host);
            String title = getContext().getString(R.string.new_window_blocked);
            String actionText = getContext().getString(R.string.change);
            // When blocked, the message is not sent here; it goes with the URL, host and
            // permission list to the snackbar's action listener.
            LinkActionClickListener clickListener = new LinkActionClickListener(this, permissionTypes, url, text, iArr,
                    tabDataItemId, message, host);
            ((BaseActivity) tabListener).showSnackbarFull(title, actionText, clickListener, 10000, null);
        }
    }
}
