/*
 * Builds the main menu's item list asynchronously and handles the ad-block row. The constructor
 * fills every dependency from the application component. cancel() starts from whether a tab is
 * open, gets base items through BookmarkCheckFunc and MenuItemsFunc, appends the ad-block, font
 * and fixed rows on the main thread, and hands the list to resultObserver. Choosing the ad-block
 * row opens a sheet whose AdBlockDialogListener calls back into whitelistSite or toggleAdBlock.
 */
package app.home.submenu;

import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebView;

import app.browser.handlers.AdBlockUpdater2;
import app.browser.handlers.BlackListStore;
import app.browser.handlers.Dismissable;
import app.browser.handlers.EventTracker;
import app.browser.handlers.KeyValueStore;
import app.data.EngineProvider;
import app.di.AppComponentImpl;
import app.model.LabeledItem;
import app.model.SelectableItem;
import app.ui.dialog.AdBlockConfigSheet;
import app.ui.adapter.MenuAdapter;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;
import app.util.Protocol;
import app.util.UrlUtils;

import com.web.browser.App;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public final class MainMenuPresenter extends HomeSubMenuPresenter {

    /**
     * Set from component.downloadManager in the constructor. It answers whether a URL is listed
     * and whether blocking is loaded, and it takes enable and entry-removal calls.
     */
    @Inject
    public BlackListStore adBlocker;

    /**
     * Set from component.webViewManager. The menu build casts it to AdBlockUpdater2 to read
     * autoEnable, so it must be that type whenever the ad-block row is built.
     */
    @Inject
    public Dismissable updateTaskManager;

    /**
     * Reads each dependency by hand from App.instance.component, so that component must already
     * exist. Several get() results are not kept.
     */
    public MainMenuPresenter() {
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        this.homePageManager = component.userAgentProvider.get();
        this.tabsManager = component.historyRepository.get();
        this.sessionManager = component.database.get();
        this.analytics = component.dataSource.get();
        this.preferences = component.repository.get();
        this.dialogManager = EngineProvider.provideEngine(component.storageModule);
        component.tabEventBinder.get();
        component.permissionManager.get();
        this.dbStorage = component.adBlocker.get();
        component.inAppUpdateManager.get();
        component.externalSchemeHandler.get();
        this.bookmarkManager = component.bookmarkRepository.get();
        this.adBlocker = component.downloadManager.get();
        this.updateTaskManager = component.webViewManager.get();
    }

    @Override
    public void cancel() {
        // The pipeline starts from whether a tab is open. Because observeOn comes before
        // MenuItemsFunc, that mapping and every later step run on the main thread.
        Boolean hasCurrentTab = tabsManager.currentWebView != null;
        Observable s = Observable.just(hasCurrentTab)
                .flatMap(new BookmarkCheckFunc(this)).observeOn(AndroidSchedulers.mainThread()).map(new MenuItemsFunc(this));

        s.flatMap(new Func1() {
            @Override
            public Object call(Object baseAdapterItemModels) {
                List baseAdapterLabelItems = (List) baseAdapterItemModels;

                // The ad-block row is added only when a tab exists and isCurrentLoaded() is false.
                // It is checked when the tab's original URL is listed in adBlocker; otherwise it
                // takes autoEnable. For example, an unlisted page with autoEnable false shows
                // unchecked.
                if (getTabsManager().currentWebView != null && !getTabsManager().isCurrentLoaded()) {
                    String title = App.instance.getString(R.string.adblock);
                    MenuAdapter.MenuItemType type = MenuAdapter.MenuItemType.AD_BLOCKER;
                    WebView currentTabView = getTabsManager().currentWebView;
                    boolean checked;
                    if (!adBlocker.isListed(currentTabView.getOriginalUrl())) {
                        checked = ((AdBlockUpdater2) updateTaskManager).autoEnable;
                    } else {
                        checked = true;
                    }

                    SelectableItem item = new SelectableItem(title, type, checked);
                    baseAdapterLabelItems.add(item);
                }

                // The flatMap passes on the same list, changed only by the added row.
                return Observable.just(baseAdapterLabelItems);
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object baseAdapterItemModels) {
                List items = (List) baseAdapterItemModels;
                // The large-font row mirrors the current tab's own setting, and only appears while
                // a tab exists.
                if (tabsManager.currentWebView != null) {
                    String largeFontTitle = App.instance.getString(R.string.large_font_size);
                    MenuAdapter.MenuItemType largeFontType = MenuAdapter.MenuItemType.LARGE_FONT_SIZE;
                    CustomWebView currentTabView = tabsManager.currentWebView;
                    boolean largeFont = currentTabView.isLargeFontEnabled();
                    items.add(new SelectableItem(largeFontTitle, largeFontType, largeFont));
                }

                Resources resources = App.instance.getResources();
                // The rows are appended in this fixed order after the earlier ones; the restore
                // and default-browser rows are conditional.
                items.add(new LabeledItem(resources.getString(R.string.menu_clear_private_data), MenuAdapter.MenuItemType.CLEAR_PRIVATE_DATA));
                if (sessionManager.hasSavedSession()) {
                    items.add(new LabeledItem(resources.getString(R.string.menu_restore_previous_session), MenuAdapter.MenuItemType.RESTORE_PREVIEW_SESSION));
                }
                items.add(new LabeledItem(resources.getString(R.string.menu_settings), MenuAdapter.MenuItemType.SETTINGS));
                // && binds tighter than ||, so the row shows when (SDK ≥ 24 and not default for
                // HTTP) or when not the default browser at all. For example, SDK 23 and not
                // default shows it; SDK 24 and default for both hides it.
                if (Build.VERSION.SDK_INT >= 24 && !BrowserUtilsKt.isDefaultBrowserFor(Protocol.HTTP) || !BrowserUtilsKt.isDefaultBrowser()) {
                    items.add(new LabeledItem(resources.getString(R.string.menu_set_as_default_browser), MenuAdapter.MenuItemType.SET_AS_DEFAULT));
                }
                items.add(new LabeledItem(App.instance.getString(R.string.report_problem), MenuAdapter.MenuItemType.SEND_REPORT));
                items.add(new LabeledItem(App.instance.getResources().getString(R.string.exit), MenuAdapter.MenuItemType.EXIT));
                // Without a result observer, the built list is dropped.
                if (resultObserver != null) {
                    resultObserver.call(items);
                }
            }
        });
    }

    /**
     * The ad-block row opens the sheet that changes blocking for this site (its host) or
     * everywhere; the other items are the base menu's.
     */
    @Override
    public void onItemSelected(HomeActivity activity, LabeledItem<MenuAdapter.MenuItemType> data) {
        if (data.value == MenuAdapter.MenuItemType.AD_BLOCKER && getTabsManager().currentWebView != null) {
            String host = UrlUtils.getHost2(getTabsManager().currentWebView.getOriginalUrl());
            activity.showSingleDialog(new AdBlockConfigSheet(activity, new AdBlockDialogListener(this, host)));
            // Returning here keeps the base class from also handling the ad-block row.
            return;
        }
        super.onItemSelected(activity, data);
    }

    /**
     * Removes the given host's entry from adBlocker and reloads the current tab. With no open tab
     * neither step runs, so the entry is kept.
     */
    public final void whitelistSite(String url) {
        if (getTabsManager().currentWebView != null) {
            adBlocker.deleteEntry(url);
            getTabsManager().currentWebView.reload();
        }
    }

    public final void toggleAdBlock() {
        EventTracker analytics = getAnalytics();
        AnalyticsCategory category = AnalyticsCategory.ADBLOCK;
        // isLoaded() is read before anything changes, so it gives the old state: when blocking was
        // on, ADBLOCK_OFF_MENU is logged.
        AnalyticsEvent event = adBlocker.isLoaded() ? AnalyticsEvent.ADBLOCK_OFF_MENU : AnalyticsEvent.ADBLOCK_ON_MENU;
        analytics.trackAction(category, event);

        KeyValueStore preferences = this.preferences;
        String key = App.instance.getResources().getString(R.string.key_enable_adblock);
        // The stored preference is the inverse of the state read before the write, e.g. loaded
        // true stores false.
        boolean isEnableAdBlock = !adBlocker.isLoaded();
        preferences.putBoolean2(key, isEnableAdBlock);
        adBlocker.setEnabled(!adBlocker.isLoaded());

        // A reload makes the open page pick up the new setting; with no tab only the preference
        // and blocker change.
        if (getTabsManager().currentWebView != null) {
            getTabsManager().currentWebView.reload();
        }
    }
}
