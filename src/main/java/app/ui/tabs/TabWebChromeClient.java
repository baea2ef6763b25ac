/*
 * Chrome client for one browser tab that passes WebView page events to the tab manager and the
 * activity. Window open and close go through the tab's own handlers and the tab manager's
 * parent-or-oldest tab selection. Geolocation and media permission requests become PermissionType
 * prompts on the selected tab, with action objects that answer the WebView and can remember the
 * choice. Progress, title and favicon updates go to the tabs view, the address bar and tab
 * storage, the favicon through an Rx chain on a background scheduler, and file uploads first
 * request storage permission through the activity.
 */
package app.ui.tabs;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.browser.handlers.BitmapFreshnessCheck;
import app.browser.handlers.BitmapValidFilter;
import app.browser.handlers.FavIconCacheWriter;
import app.browser.handlers.FavIconScaler;
import app.browser.handlers.FavIconUpdateSubscriber;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabManager.TabWebClientListener;
import app.browser.handlers.TabTitleUpdateLogger;
import app.browser.handlers.WebViewUrlFilter;
import app.log.Logger2;
import app.settings.TabsFragment;
import app.storage.db.PermissionType;
import app.ui.activity.BaseActivity;
import app.ui.activity.TabCloseAction;
import app.ui.activity.TabRemoveAction;
import app.util.UrlUtils;
import app.util2.AppUtils;
import app.webclient.WebClientListener;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.common.CommonUtils;

/**
 * Tab webChromeClient
 */
public class TabWebChromeClient extends FullscreenVideoChromeClient {

    /**
     * Tab this client was made for; the permission callbacks also use it as their route to the tab
     * manager.
     */
    public CustomWebView webView;

    public TabWebChromeClient(CustomWebView webView) {
        super(webView.getTabListener());
        this.webView = webView;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The closing window is the tab itself, and its activity is reached through its tab
        // listener, which must be a HomeActivity.
        CustomWebView tabView = (CustomWebView) window;
        HomeActivity activity = (HomeActivity) tabView.tabListener;
        long tabDataItemId = tabView.getTabDataItemId();
        long parentId = tabView.getParentId();
        // -1 means the tab has no parent tab
        if (parentId != -1L) {
            // A child tab goes back to its parent with a TabRemoveAction for the closing tab's id;
            // a tab with no parent moves selection to the oldest tab with a TabCloseAction for
            // that id.
            activity.tabManager.loadParentTab(parentId, new TabRemoveAction(activity, tabDataItemId));
        } else {
            activity.tabManager.selectOldestTab(new TabCloseAction(activity, tabDataItemId));
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        CustomWebView parentWebView = (CustomWebView) view;
        // Returning true tells the WebView the app creates the new window itself; the parent tab's
        // handleCreateWindow receives resultMsg, whose transport must be filled and sent for the
        // popup to load.
        parentWebView.handleCreateWindow(resultMsg);

        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The prompt is shown on the tab selected in the tab manager, which need not be this
        // client's tab; with no selected tab nothing is shown and callback is not invoked here.
        TabManager tabManager = ((TabWebClientListener) webView.getWebClientListener()).getTabManager();
        CustomWebView currentWebView = tabManager.currentWebView;
        if (currentWebView != null) {
            Logger2.debug(AppUtils.formatTabId(currentWebView.itemRes.id) +
                    "Webpage requests permissions: android.permission.ACCESS_FINE_LOCATION");
            // The single permission appears twice: as a type list for the prompt and as an id
            // array that the two actions use when the choice is remembered.
            ArrayList<PermissionType> permissionTypes = new ArrayList<>(1);
            permissionTypes.add(PermissionType.LOCATION);
            final int[] permissions = { PermissionType.LOCATION.getId() };
            // When getHost2 yields null the raw origin is the name shown in bold.
            String host = UrlUtils.getHost2(origin);
            if (host == null) {
                host = origin;
            }
            String message = String.format(currentWebView.getContext().getString(R.string.site_requires_permission),
                                           host, currentWebView.getContext().getString(R.string.location));
            CharSequence text = CommonUtils.boldText(message, host);
            // GeolocationPermissionAction handles a grant; GeolocationAction refuses with retain
            // false and stores a denial only if remember is set.
            GeolocationPermissionAction granted = new GeolocationPermissionAction(currentWebView, callback, origin, permissions);
            GeolocationAction notGranted = new GeolocationAction(currentWebView, callback, origin, permissions);
            currentWebView.permissionManager.askPermissions(currentWebView.getContext(), origin, permissionTypes, text, granted, notGranted);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        CustomWebView tabView = (CustomWebView) view;
        // The tab gets the first chance to show the alert; true means it took over result,
        // otherwise the default WebChromeClient handling runs.
        if (tabView.onJsAlert(url, message, result)) {
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * PermissionRequest exists from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {

        // As with geolocation, the prompt goes to the selected tab; with none selected the request
        // is denied at once.
        TabManager tabManager = ((TabWebClientListener) webView.getWebClientListener()).getTabManager();
        CustomWebView currentWebView = tabManager.currentWebView;
        if (currentWebView != null) {
            Logger2.debug(AppUtils.formatTabId(currentWebView.itemRes.id) +
                    "Webpage requests permissions:" + TextUtils.join(", ", request.getResources()));
            String[] resources = request.getResources();
            // Ids are stored by position to match getResources(); a resource string not listed
            // leaves its slot at Java's default 0. Example: [VIDEO_CAPTURE, AUDIO_CAPTURE] gives
            // [CAMERA id, MICROPHONE id].
            int[] requestedPermissions = new int[resources.length];
            for (int i = 0; i < resources.length; i++) {
                switch (resources[i]) {
                    case "android.webkit.resource.VIDEO_CAPTURE":
                        requestedPermissions[i] = PermissionType.CAMERA.getId();
                        break;
                    case "android.webkit.resource.AUDIO_CAPTURE":
                        requestedPermissions[i] = PermissionType.MICROPHONE.getId();
                        break;
                    case "android.webkit.resource.PROTECTED_MEDIA_ID":
                        requestedPermissions[i] = PermissionType.PROTECTED_MEDIA_ID.getId();
                        break;
                    case "android.webkit.resource.MIDI_SYSEX":
                        requestedPermissions[i] = PermissionType.MIDI_SYSEX.getId();
                        break;
                    default:
                        break;
                }
            }
            Context context = currentWebView.getContext();
            String origin = request.getOrigin().toString();
            // Both actions get the request and the same id array, so either one can answer the
            // request with those ids.
            PermissionGrantAction granted = new PermissionGrantAction(currentWebView, request, requestedPermissions);
            PermissionRequestAction deny = new PermissionRequestAction(currentWebView, request, requestedPermissions);

            String[] requestedResources = request.getResources();
            // A second pass over the resources builds the type list, this time skipping unknown
            // strings, so it can be shorter than the id array: [VIDEO_CAPTURE, an unlisted
            // resource] gives ids [CAMERA id, 0] but types [CAMERA].
            ArrayList<PermissionType> permissionTypes = new ArrayList<>(requestedResources.length);
            for (String resource : requestedResources) {
                switch (resource) {
                    case "android.webkit.resource.VIDEO_CAPTURE":
                        permissionTypes.add(PermissionType.CAMERA);
                        break;
                    case "android.webkit.resource.AUDIO_CAPTURE":
                        permissionTypes.add(PermissionType.MICROPHONE);
                        break;
                    case "android.webkit.resource.PROTECTED_MEDIA_ID":
                        permissionTypes.add(PermissionType.PROTECTED_MEDIA_ID);
                        break;
                    case "android.webkit.resource.MIDI_SYSEX":
                        permissionTypes.add(PermissionType.MIDI_SYSEX);
                        break;
                    default:
                        break;
                }
            }
            // The types' display names are joined with ", " and, like the host, filled into the
            // site_requires_permission text.
            String permissionNames = TextUtils.join(", ", AppUtils.getPermissionNames(permissionTypes));
            String host = UrlUtils.getHost2(origin);
            if (host == null) {
                host = origin;
            }
            currentWebView.permissionManager.askPermissions(context,
                                                            origin,
                                                            permissionTypes,
                                                            CommonUtils.boldText(String.format(context.getString(R.string.site_requires_permission), host, permissionNames), host),
                                                            granted,
                                                            deny);
        } else {
            /*
             * Not possible to ask for permissions, deny request
             */
            request.deny();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress is read from this client's tab rather than from the view argument.
        WebClientListener webClientListener = webView.webClientListener;
        long tabId = webView.itemRes.id;
        // The previous value is kept only to pick the log level below before it is overwritten.
        int lastProgress = webView.lastProgress;
        TabWebClientListener listener = (TabWebClientListener) webClientListener;
        PlainMarker tabsView = listener.getTabManager().tabsView;
        // The tabs view, when present, gets every progress update for this tab id.
        if (tabsView != null) {
            ((TabsFragment) tabsView).showMoveTabDialog(tabId, newProgress);
        }
        TabManager tabManager = listener.getTabManager();
        if (tabManager.activity != null) {
            CustomWebView currentWebView = tabManager.currentWebView;
            // Only the selected tab drives the progress bar
            if (currentWebView != null && currentWebView.getTabDataItem() != null
                    && tabManager.currentWebView.getTabDataItemId() == tabId) {
                // A tab with isProgressHidden set leaves the address bar untouched.
                if (!tabManager.currentWebView.isProgressHidden) {
                    HomeActivity activity = (HomeActivity) tabManager.activity;
                    activity.addressBarContainer.setProgressBar(newProgress);
                    // At 100 the pending runnable is removed and posted again, so repeated 100
                    // reports leave a single run 400 ms after the latest one; lower values update
                    // the refresh button instead.
                    if (newProgress == 100) {
                        activity.addressBarContainer.removeCallbacks(activity.pendingRunnable);
                        activity.addressBarContainer.postDelayed(activity.pendingRunnable, 400L);
                    } else {
                        activity.updateRefreshButton();
                    }
                }
            }
        }
        // Log level is DEFAULT only for a new multiple of 10: 30 after 25 logs at DEFAULT, while a
        // second 30 or a 35 logs at DETAILS.
        Logger2.debugWithVerbosity(AppUtils.formatTabId(tabId) + "Update tab progress: " + newProgress, "TAB",
                newProgress % 10 == 0 && lastProgress != newProgress ? Logger2.LogVerbosity.DEFAULT : Logger2.LogVerbosity.DETAILS);
        webView.lastProgress = newProgress;
        // The tab refreshes its state with lastProgress already holding the new value.
        webView.refreshState();
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        WebClientListener webClientListener = webView.getWebClientListener();
        CustomWebView tabView = webView;
        TabWebClientListener listener = (TabWebClientListener) webClientListener;
        // An icon is used only while the tab's URL matches the page the listener tracks; a null
        // tab URL stops it here.
        if (tabView != null && tabView.getUrl() != null && UrlUtils.urlsMatch(tabView.getUrl(), listener.pageUrl)) {
            String url = tabView.getUrl();
            long tabDataItemId = tabView.getTabDataItemId();
            // subscribeOn moves the whole chain, just and the three filters included, to the
            // computation scheduler, where the icon is written to the cache and scaled; only
            // delivery to FavIconUpdateSubscriber returns to the main thread. The subscription is
            // kept on the listener.
            listener.iconSubscription = Observable.just(icon).filter(BitmapValidFilter.instance).filter(new WebViewUrlFilter(tabView, url))
                    .filter(new BitmapFreshnessCheck(url, icon))
                    .subscribeOn(Schedulers.computation()).map(new FavIconCacheWriter(listener, url, icon)).map(FavIconScaler.INSTANCE).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FavIconUpdateSubscriber(listener, tabDataItemId, url));
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebClientListener webClientListener = webView.getWebClientListener();
        // The title is saved for the tab found by this client's tab id, with the URL taken from
        // the view passed in; the returned observable is subscribed here with a logger.
        long tabDataItemId = webView.getTabDataItemId();
        String url = view.getUrl();
        TabManager tabManager = ((TabWebClientListener) webClientListener).getTabManager();
        tabManager.saveTabTitle(tabManager.findTab(tabDataItemId), url, title).subscribe(new TabTitleUpdateLogger(tabDataItemId, title));
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The parameter named webView shadows the field, and the field's tab is the one used.
        CustomWebView customWebView = this.webView;
        // A tab with no listener shows nothing, yet true is still returned, which tells the
        // WebView the app holds filePathCallback.
        if (customWebView.tabListener != null) {
            Logger2.infoWithVerbosity("App received upload request", "UPLOAD", Logger2.LogVerbosity.DEFAULT);
            // READ_EXTERNAL_STORAGE exists from API 16, so below that the chooser opens straight
            // away; from 16 on, the activity's permission request gets a
            // FileChooserPermissionCallback holding the callback and params.
            if (Build.VERSION.SDK_INT >= 16) {
                // Reading the chosen files needs the storage permission
                ((BaseActivity) customWebView.getContext())
                        .requestPermissionsWithRationale(new FileChooserPermissionCallback(customWebView, filePathCallback, fileChooserParams),
                                new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                                customWebView.getContext().getString(R.string.storage));
            } else {
                customWebView.openFileChooser(filePathCallback, fileChooserParams);
            }
        }
        return true;
    }
}
