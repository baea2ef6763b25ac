/*
 * Lists browsing history and lets the user open an entry, delete entries by swiping, filter by
 * search and open a menu for each entry. On each resume it requests a history page from
 * AppDataStore, maps it with HistoryListMapper and hands it to HistoryLoadObserver, with
 * subscription preventing a second concurrent request. Deletions and bookmark lookups go through
 * the same store and deliver on the main thread to observer classes that take the activity.
 * Opening an entry finishes the activity and returns the URL as its result.
 */
package com.web.browser.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.browser.handlers.FavSiteStore;
import app.browser.handlers.ImageLoader;
import app.storage.db.AppDataStore;
import app.ui.activity.BaseActivity;
import app.ui.activity.BookmarkDeletedAction;
import app.ui.activity.ClearHistoryClickListener;
import app.ui.activity.FirstHistoryEntryFunc;
import app.ui.activity.HistoryAdapterCallbacks;
import app.ui.activity.HistoryDeleteObserver;
import app.ui.activity.HistoryIdFilter;
import app.ui.activity.HistoryItemClickListener;
import app.ui.activity.HistoryItemClickListener2;
import app.ui.activity.HistoryListMapper;
import app.ui.activity.HistoryLoadObserver;
import app.ui.activity.HistoryLongPressListener;
import app.ui.adapter.HistoryAdapter;
import app.ui.adapter.HistoryFilter;
import app.ui.dialog.HistoryMenuSheet;
import app.model.Bookmark;
import app.model.SearchEntry;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.LoggingSubscriber;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HistoryActivity extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;

    public View emptyView;

    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;

    public HistoryAdapter adapter;

    @Inject
    public ImageLoader historyCache;

    @Inject
    public FavSiteStore bookmarkStore;

    public SearchView searchView;

    public View cleanButton;

    @Inject
    public AppDataStore historyRepo;

    /**
     * Holds the load started in onResume; a new load starts only when this is null or already
     * unsubscribed.
     */
    public Subscription subscription;

    /**
     * The analytics action is recorded before the store call, so it counts even if the delete
     * fails. The entry is deleted by searchEntry.source.id, and HistoryDeleteObserver receives the
     * result on the main thread.
     */
    public static void deleteHistoryItem(HistoryActivity activity, SearchEntry searchEntry) {
        activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.HIST_DELETE);
        activity.historyRepo.deleteHistoryItem(searchEntry.source.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistoryDeleteObserver(activity, searchEntry));
    }

    /**
     * The URL goes back with RESULT_OK as the "new_tab_from_history" extra; it reaches the caller
     * only if that caller started this activity for a result.
     */
    public final void openHistoryItem(SearchEntry firstMatch) {
        eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.HIST_OPEN);
        Intent data = new Intent();
        data.putExtra("new_tab_from_history", firstMatch.url);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Emissions pass through HistoryIdFilter before BookmarkDeletedAction, so the action runs only
     * for those the filter accepts.
     */
    public final void removeBookmark(Bookmark error) {
        historyRepo.deleteBookmark(error)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(HistoryIdFilter.INSTANCE)
                .subscribe(new BookmarkDeletedAction(this));
    }

    /**
     * Looks up bookmarks for the entry's URL, reduces the result with FirstHistoryEntryFunc before
     * switching to the main thread, and hands it to HistoryMenuActions together with the entry.
     */
    public final void showHistoryItemMenu(SearchEntry historyItem) {
        historyRepo.searchBookmarks(historyItem.url)
                .map(FirstHistoryEntryFunc.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistoryMenuActions(this, historyItem));
    }

    public final void updateEmptyView() {
        // A null list counts as empty, so this can be called before the first load.
        emptyView.setVisibility(adapter.items == null || adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        AppComponentImpl appComponent = (AppComponentImpl) App.instance.component;
        dialogFactory = EngineProvider.provideDialogFactory(appComponent.appModule);
        preferences = appComponent.preferencesProvider.get();
        eventTracker = appComponent.eventTrackerProvider.get();
        updateManager = appComponent.updateManagerProvider.get();
        remoteConfig = appComponent.remoteConfigProvider.get();
        settingsStore = appComponent.settingsStoreProvider.get();
        logger = appComponent.loggerProvider.get();
        // These fields are filled by hand from the app component; historyCache must be set here
        // before the adapter below is constructed with it.
        historyRepo = appComponent.dataStoreProvider.get();
        historyCache = appComponent.imageLoaderProvider.get();
        bookmarkStore = appComponent.favSiteStoreProvider.get();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (myToolbar != null) {
            getDelegate().setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set-up the recycler view
        emptyView = findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler_list);
        cleanButton = findViewById(R.id.historyCleanBtn);

        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setHasFixedSize(true);
        adapter = new HistoryAdapter(historyCache);
        recyclerView.setAdapter(adapter);

        updateEmptyView();

        // Attach click listeners to the adapter
        adapter.clickListener = new HistoryItemClickListener2(this);
        adapter.menuClickListener = new HistoryItemClickListener(this);
        adapter.longClickListener = new HistoryLongPressListener(this);

        // No drag directions; swipes to the right only, 8 being ItemTouchHelper.RIGHT.
        ItemTouchHelper swipeHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, 8) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only rows whose kind is 1 can be swiped; NO_POSITION disables swiping instead of
                // indexing with -1.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION && adapter.items.get(viewHolder.getAdapterPosition()).kind == 1) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                } else {
                    return 0;
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // Relies on getSwipeDirs having limited swipes to kind 1 rows; only NO_POSITION is
                // checked here before deleting.
                if (position != RecyclerView.NO_POSITION) {
                    SearchEntry listItem = adapter.items.get(position);
                    deleteHistoryItem(HistoryActivity.this, listItem);
                }
            }
        });
        swipeHelper.attachToRecyclerView(recyclerView);

        cleanButton.setOnClickListener(new ClearHistoryClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each submitted or changed query builds a new HistoryFilter over the adapter; returning
        // false leaves SearchView's default handling in place.
        SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                new HistoryFilter(adapter).filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                new HistoryFilter(adapter).filter(newText);
                return false;
            }
        };

        getMenuInflater().inflate(R.menu.search_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(onQueryTextListener);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending load so HistoryLoadObserver is not called after the activity is
        // destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded search is collapsed instead of leaving the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A load still running is not restarted. RxJava's subscribe unsubscribes after a terminal
        // event, so a finished load lets the next resume request again. Because observeOn comes
        // before flatMap, HistoryListMapper runs on the main thread.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = historyRepo.getHistoryPage(true, true, 100L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new HistoryListMapper(this))
                    .subscribe(new HistoryLoadObserver(this));
        }
    }
}
