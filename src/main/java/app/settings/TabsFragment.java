/*
 * Screen that lists open tabs. onCreate pulls dependencies from the app component.
 * onActivityCreated fills a TabListAdapter with TabManager's tabs, sorted by the tab-order
 * setting, and wires swipe-right removal, row taps and the add button; onResume reloads and
 * re-sorts the list. Actions that leave the screen, such as opening a new tab or a picked
 * bookmark, set an activity result Intent and finish the activity. Helper listener classes reach
 * back into the public fields, and TabManager holds this fragment as tabsView from
 * onActivityCreated, when tabs exist, until onDestroyView.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.net.RemoteConfigApi;
import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.DialogFactory;
import app.browser.handlers.EventTracker;
import app.browser.handlers.FavSiteStore;
import app.browser.handlers.ImageLoader;
import app.browser.handlers.InAppUpdateManager;
import app.browser.handlers.PermissionManager;
import app.browser.handlers.TabEventBinder;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabsApi;
import app.storage.db.AppDataStore;
import app.ui.adapter.ActionMenuAdapter;
import app.ui.adapter.TabListAdapter;
import app.model.LabeledItem;
import app.ui.tabs.PlainMarker;
import app.home.submenu.PopupMenuPresenter;
import app.home.submenu.SimplePopupMenuSource;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;
import app.util.Protocol;
import app.support.Helpers;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.web.browser.App;
import com.web.browser.ui.models.TabDataItem;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class TabsFragment extends BaseListFragment implements PlainMarker {
    public static final int DEFAULT_INDEX = 0;
    @Inject
    public ImageLoader tabRepository;
    @Inject
    public TabManager tabManager;
    @Inject
    public TabsApi sessionStore;
    @Inject
    public AppPrefs preferences;
    @Inject
    public DialogFactory dialogHelper;
    @Inject
    public EventTracker analytics;
    @Inject
    public RemoteConfigApi dataStore;
    @Inject
    public PermissionManager webStorage;
    @Inject
    public TabEventBinder historyManager;
    @Inject
    public FavSiteStore cookieStore;
    @Inject
    public AppDataStore bookmarkStore;
    /**
     * Created in onActivityCreated; onResume, updateEmptyView and removeTab all assume it exists.
     */
    public TabListAdapter tabsAdapter;
    /**
     * Kept so the menu button can toggle the popup and onDestroyView can dismiss it; it stays null
     * until the menu is first opened.
     */
    public PopupMenuPresenter<List<LabeledItem<ActionMenuAdapter.MenuItemType>>> popupMenu;
    public View emptyView;
    public FloatingActionButton addTabButton;

    /**
     * Removes a tab with an undo snackbar, or closes the screen if it was the last tab. The result
     * Intent records remove_tab=1 and echoes the tab_data_items argument the caller passed in.
     */
    public final void removeTab(final TabDataItem tabItem) {
        // The position is taken before removal and is also the index that undo restores to;
        // indexOf returns -1 for a tab that is not in the list.
        int tabPosition = tabsAdapter.items.indexOf(tabItem);
        updateEmptyView();
        Intent data = new Intent();
        data.putExtra("remove_tab", 1);
        // getArguments() must be non-null; if the tab_data_items key is missing, Bundle.getInt
        // returns 0.
        int replaceIndex = getArguments().getInt("tab_data_items");
        data.putExtra("tab_data_items", replaceIndex);
        getActivity().setResult(Activity.RESULT_OK, data);
        // Deletion is handed to TabManager with a 2750 ms delay instead of happening right away.
        tabManager.deleteTabDelayed(tabItem, 2750);
        tabsAdapter.removeItem(tabPosition);
        // If the list is now empty, the screen closes without offering undo, after the removed tab
        // and its position are added to the result Intent.
        if (tabsAdapter.items.isEmpty()) {
            updateEmptyView();
            data.putExtra("removed_last_tab_data_item", tabItem);
            data.putExtra("index", tabPosition);
            getActivity().finish();
        } else {
            // Tabs whose parent was the removed tab are detached by setting their parent id to -1;
            // the list is kept so undo can link them back.
            final List<TabDataItem> removedTabs = tabManager.getTabsByParent(tabItem.id);
            tabManager.updateParentId(removedTabs, -1L);
            // Snackbar.make is given the add-tab button so it can find a parent view to show in.
            Snackbar snackbar = Snackbar.make(addTabButton, R.string.tab_removed_snackbar, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.undo, new TabUndoClickListener(this, tabItem, removedTabs, tabPosition));
            snackbar.show();
        }
    }

    // Orders by last access time or by creation time, depending on the setting.
    public final List<TabDataItem> sortTabs(List<TabDataItem> tabs) {
        // When the preference is true (or its resource default when unset), tabs are ordered most
        // recently accessed first; otherwise they are ordered oldest created first.
        if (preferences.getBoolean(App.instance.getString(R.string.key_tabs_order),
                App.instance.getResources().getBoolean(R.bool.tabs_order_default_value))) {
            Collections.sort(tabs, TabDescendingComparator.INSTANCE);
        } else {
            Collections.sort(tabs, TabAscendingComparator.INSTANCE);
        }
        // Sorts the given list in place and returns that same list.
        return tabs;
    }

    /**
     * Finds the adapter item whose id is tabId and runs TabPositionAction with replaceIndex on it.
     * The filter and action run only once the Observable is subscribed, and the chain is handed to
     * Helpers.attachDefaultSubscriber.
     */
    public void showMoveTabDialog(long tabId, final int replaceIndex) {
        Helpers.attachDefaultSubscriber(Observable.from(tabsAdapter.items)
                .filter(new TabIdMatcher(tabId))
                .doOnNext(new TabPositionAction(this, replaceIndex)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.tabs);
        // Uses tabRepository and tabManager, which onCreate has already filled by this point in
        // the lifecycle.
        tabsAdapter = new TabListAdapter(tabRepository, tabManager);
        recyclerView.setAdapter(tabsAdapter);
        // With no tabs, the adapter keeps its initial items and tabsView is not set; onResume
        // still loads the list afterwards.
        if (tabManager.hasTabs()) {
            tabsAdapter.items = sortTabs(tabManager.getAllTabs());
            tabsAdapter.notifyDataSetChanged();
            tabManager.tabsView = this;
        }
        updateEmptyView();
        // SimpleCallback(0, RIGHT) allows no drag directions, so only a right swipe removes a row.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // NO_POSITION means the holder is no longer bound to an adapter item; the size
                // check skips a position equal to the list size.
                if (position != RecyclerView.NO_POSITION && tabsAdapter.items.size() != position) {
                    final TabDataItem tabItem = tabsAdapter.items.get(position);
                    analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.TAB_REMOVED_SLIDE);
                    removeTab(tabItem);
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        tabsAdapter.clickListener = new TabSelectListener(this);
        tabsAdapter.menuClickListener = new TabCloseListener(this);
        addTabButton.setOnClickListener(new NewTabFloatClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 224 && data != null) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (requestCode == 227 && data != null && data.hasExtra("new_tab_from_history")) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    public void refreshAdapter() {
        tabsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponentImpl sharedComponent = (AppComponentImpl) App.instance.component;
        tabRepository = sharedComponent.imageLoaderProvider.get();
        tabManager = sharedComponent.tabManagerProvider.get();
        sessionStore = sharedComponent.tabsApiProvider.get();
        preferences = sharedComponent.appPrefsProvider.get();
        InAppUpdateManager updateManager = sharedComponent.inAppUpdateManagerProvider.get();
        dialogHelper = EngineProvider.provideDialogFactory(sharedComponent.appModule);
        analytics = sharedComponent.eventTrackerProvider.get();
        dataStore = sharedComponent.remoteConfigApiProvider.get();
        webStorage = sharedComponent.permissionManagerProvider.get();
        historyManager = sharedComponent.tabEventBinderProvider.get();
        cookieStore = sharedComponent.favSiteStoreProvider.get();
        bookmarkStore = sharedComponent.appDataStoreProvider.get();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tabs_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without a parent and caches the empty view and add-tab button that
        // later methods use.
        View view = inflater.inflate(R.layout.fragment_tabs, null);
        emptyView = view.findViewById(R.id.tabs_empty);
        addTabButton = view.findViewById(R.id.tabs_add_new_tab_btn);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupMenu != null && popupMenu.isOpened()) {
            popupMenu.dismiss();
        }
        // Clears TabManager's reference to this fragment, matching where onActivityCreated set it.
        tabManager.tabsView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_menu) {
            if (popupMenu != null && popupMenu.isOpened()) {
                popupMenu.dismiss();
            } else {
                SimplePopupMenuSource popupMenuSource = new SimplePopupMenuSource();
                popupMenuSource.itemClickListener = new TabsMenuItemClickListener(this);
                popupMenu = new PopupMenuPresenter<>(popupMenuSource);
                View anchor = getView().findViewById(R.id.toolbar_menu);
                List<LabeledItem<ActionMenuAdapter.MenuItemType>> menuItems = new ArrayList<>();
                menuItems.add(new LabeledItem<>(getString(R.string.menu_new_tab), ActionMenuAdapter.MenuItemType.NEW_TAB));
                menuItems.add(new LabeledItem<>(getString(R.string.bookmarks), ActionMenuAdapter.MenuItemType.BOOKMARKS));
                menuItems.add(new LabeledItem<>(getString(R.string.downloads), ActionMenuAdapter.MenuItemType.DOWNLOADS));
                menuItems.add(new LabeledItem<>(getString(R.string.history), ActionMenuAdapter.MenuItemType.HISTORY));
                menuItems.add(new LabeledItem<>(getString(R.string.menu_clear_private_data), ActionMenuAdapter.MenuItemType.CLEAR_PRIVATE_DATA));
                menuItems.add(new LabeledItem<>(getString(R.string.menu_close_all_tabs), ActionMenuAdapter.MenuItemType.CLOSE_ALL));
                // Restore is listed only when TabsApi reports a saved session.
                if (sessionStore.hasSavedSession()) {
                    menuItems.add(new LabeledItem<>(getString(R.string.menu_restore_previous_session), ActionMenuAdapter.MenuItemType.RESTORE_PREVIEW_SESSION));
                }
                // As in the main menu: offered while this app is not the default browser.
                if (Build.VERSION.SDK_INT >= 24 && !BrowserUtilsKt.isDefaultBrowserFor(Protocol.HTTP) || !BrowserUtilsKt.isDefaultBrowser()) {
                    menuItems.add(new LabeledItem<>(getString(R.string.menu_set_as_default_browser), ActionMenuAdapter.MenuItemType.SET_AS_DEFAULT));
                }
                menuItems.add(new LabeledItem<>(getString(R.string.menu_settings), ActionMenuAdapter.MenuItemType.SETTINGS));
                menuItems.add(new LabeledItem<>(getString(R.string.exit), ActionMenuAdapter.MenuItemType.EXIT));
                popupMenu.showAt(anchor, menuItems);
            }
        }
        // Checked independently of the first if; the new-tab button returns new_tab=1 to the
        // caller and closes the screen.
        if (item.getItemId() == R.id.toolbar_new_tab) {
            Intent data = new Intent();
            data.putExtra("new_tab", 1);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
            analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.NEW_TAB_PLUS);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from TabManager on every resume, so tab changes made elsewhere appear. On first
        // start this also runs right after onActivityCreated.
        tabsAdapter.items = sortTabs(tabManager.getAllTabs());
        tabsAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public final void updateEmptyView() {
        // Visible when the adapter list is null or empty, and gone otherwise.
        emptyView.setVisibility(tabsAdapter.items == null || tabsAdapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
