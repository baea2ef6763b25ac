/*
 * Shows the app's downloads as a list and keeps it in step with the download service.
 * loadDownloads reads records from AppDataStore on an IO thread, maps them into BrowserItem rows
 * through DownloadsListMapper, and hands them to DownloadAdapter on the main thread; onResume, a
 * newly started download and an event for an unknown row all trigger it. Progress events patch one
 * row in place through a DownloadAdapter.DownloadUpdate payload, while a download snackbar from
 * the base class causes the row to be rebuilt from a fresh record. Deleting sends a command Intent
 * to DownloadService and drops the row from adapter.items at once. The subscription field keeps
 * loads from overlapping and is released in onDestroy.
 */
package com.web.browser.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.Helpers;
import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.browser.handlers.EventTracker;
import app.log.Logger2;
import app.storage.db.AppDataStore;
import app.download.model.DownloadData;
import app.ui.activity.AddDirectDownloadClickListener;
import app.ui.activity.BaseActivity;
import app.ui.activity.DownloadItemMenuListener;
import app.ui.activity.DownloadItemClickListener;
import app.ui.activity.DownloadLongPressListener;
import app.ui.activity.DownloadRetryClickListener;
import app.ui.activity.DownloadsClearAllListener;
import app.ui.activity.DownloadsListMapper;
import app.ui.adapter.DownloadAdapter;
import app.ui.adapter.DownloadFilter;
import app.ui.dialog.DownloadMenuSheet;
import app.model.BrowserItem;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.FileUtils;
import app.util.LoggingSubscriber;
import app.util.TimeUtils;
import app.util.UrlUtils;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.App;
import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;
import com.web.browser.utils.CustomFileProvider;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity for displaying downloads list.
 */
public class DownloadsActivity extends BaseActivity {

    public static final int DEFAULT_POSITION = 0;

    public View emptyView;

    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;

    public DownloadAdapter adapter;

    public SearchView searchView;

    public Button cleanButton, directButton;

    /**
     * Marked for injection, but onCreate assigns it directly from the app component's
     * dataStoreProvider, so it is usable only after onCreate has run.
     */
    @Inject
    public AppDataStore downloadRepo;

    /**
     * Holds the in-flight loadDownloads request; it is null or unsubscribed when no load is
     * running, which is the condition loadDownloads checks before starting another.
     */
    public Subscription subscription;

    /**
     * Removes a download's row and asks DownloadService to delete the record, and the file as well
     * when deleteData is true. The row is located with indexOf in adapter.items; if it is no
     * longer there (index -1), nothing is sent and nothing changes.
     */
    public static void deleteDownload(DownloadsActivity activity, DownloadData downloadData,
                                      BrowserItem browserItem, boolean deleteData) {
        int position = activity.adapter.items.indexOf(browserItem);

        if (position != -1) {
            // The service is started from App.instance rather than from the activity, so the
            // request does not use the activity as its Context.
            Intent intent = new Intent(App.instance, DownloadService.class);
            intent.putExtra("download_delete_command", true);
            intent.putExtra("download_link", downloadData.url);
            intent.putExtra("download_is_delete_file", deleteData);
            intent.putExtra("download_id", downloadData.id);
            App.instance.startService(intent);

            // Undo is offered only when the file is kept. The listener is handed the index the row
            // held before the removal below, which is why position is read first.
            if (!deleteData) {
                Snackbar snackbar = Snackbar.make(activity.recyclerView, R.string.download_removed, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.undo, new DownloadRetryClickListener(activity, downloadData, browserItem, position));
                snackbar.show();
            }

            // Removing by an int index calls List.remove(int), not remove(Object), and the notify
            // call then animates just that row.
            activity.adapter.items.remove(position);
            activity.adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Builds the list row for one stored download: the subtitle is the size and the source joined
     * by " - ", the icon reflects status and file presence, and the creation time goes through
     * TimeUtils.formatRelativeDate. For status 2 the file is checked directly on disk at
     * path/name; for any other status the size is read through a content-provider query on
     * CustomFileProvider's URI, and a returned row counts as the file existing. Both lookups run
     * on the calling thread.
     */
    public final BrowserItem buildListItem(DownloadData downloadData) {
        final String fileSize;
        boolean isFileExists = false;
        // Status 2 takes the size from File.length(); a missing file gets the unknown label here,
        // not the file_missing label used by the query branch below.
        if (downloadData.status == 2) {
            File downloadedFile = new File(downloadData.path, downloadData.name);
            isFileExists = downloadedFile.exists();
            if (isFileExists) {
                fileSize = FileUtils.formatFileSize(downloadedFile.length());
            } else {
                fileSize = getString(R.string.unknown);
            }
        } else {
                long fileSizeLong = 0;
                // A null cursor or one with no rows leaves isFileExists false and fileSizeLong at
                // 0, which leads to the file_missing label.
                Cursor cursor = getContentResolver().query(
                        CustomFileProvider.getUri(downloadData.path, downloadData.name),
                        new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, OpenableColumns.SIZE},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                        fileSizeLong = Long.parseLong(cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE)));
                        isFileExists = true;
                    }
                    // Closed inside the null check, so the cursor is released whether or not a row
                    // was found.
                    cursor.close();
                }
                if (isFileExists) {
                    // A reported size of -1 is shown as the unknown label rather than formatted;
                    // any other value, e.g. 1048576, goes through FileUtils.formatFileSize.
                    if (fileSizeLong != -1) {
                        fileSize = FileUtils.formatFileSize(fileSizeLong);
                    } else {
                        fileSize = getString(R.string.unknown);
                    }
                } else {
                    fileSize = getString(R.string.file_missing);
                }
        }

        final String duration;
        // duration holds the second half of the subtitle: a fixed label for data-image URLs,
        // otherwise the host returned by UrlUtils.getHost2.
        if (UrlUtils.isDataImage(downloadData.url)) {
            duration = getString(R.string.embedded_in_url);
        } else {
            duration = UrlUtils.getHost2(downloadData.url);
        }

        // getHost2 may return null, and the unknown label is used then. Example: a 2 MB file
        // whose host cannot be read shows "2 MB - " followed by the unknown label.
        String subtitle = Helpers.newBuilderPair(fileSize, " - ").append(duration == null ? getString(R.string.unknown) : duration).toString();

        @DrawableRes
        int icon;
        // Order matters: status 3 wins over everything, so a status-3 row shows the warning icon
        // even when its file is missing. Only then do a missing file or status 4 give the
        // broken-file icon, and the type icon is used just for an existing file in any other
        // status.
        if (downloadData.status == 3) {
            icon = R.drawable.ic_warning_24dp;
        } else if (!isFileExists || downloadData.status == 4) {
            icon = R.drawable.ic_broken_file_24dp;
        } else {
            icon = getFileIcon(downloadData.name);
        }

        BrowserItem listItem = new BrowserItem(downloadData, icon, subtitle, TimeUtils.formatRelativeDate(downloadData.createTime), downloadData.status, isFileExists);
        return listItem;
    }

    /**
     * Picks the first matching test in a fixed order: image, then the archive extension list, then
     * audio, then video, with the generic file icon as fallback. A name the image check accepts
     * never reaches the archive list, and a name such as setup.apk gets the archive icon as long
     * as the image check rejects it. onDownloadEvent also calls this to notice when a running
     * download's name maps to a different icon.
     */
    public final int getFileIcon(final String fileName) {
        if (FileUtils.isImageFile(fileName)) {
            return R.drawable.ic_image_24dp;
        } else if (FileUtils.hasExtension(fileName, Arrays.asList(new String[]{"zip", "rar", "iso", "7z", "tar", "gz", "apk"}))) {
            return R.drawable.ic_archive_24dp;
        } else if (FileUtils.isAudioFile(fileName)) {
            return R.drawable.ic_music_24dp;
        } else if (FileUtils.isVideoFile(fileName)) {
            return R.drawable.ic_video_24dp;
        } else {
            return R.drawable.ic_file_24dp;
        }
    }

    /**
     * Find list item by its download ID.
     *
     * @param downloadEvent Download event model.
     * @return List item matching this event, or null.
     */
    public final BrowserItem findItemByEvent(DownloadEvent downloadEvent) {
        // Linear scan comparing each adapter.getItemId with the event's status field; cost grows
        // with the list length, and the first matching row wins.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // The download services build their events with the row id in the first (status) field.
            if (adapter.getItemId(position) == downloadEvent.status) {
                return adapter.items.get(position);
            }
        }
        return null;
    }

    @Override
    public void showDownloadSnackbar(boolean isSuccess, String title, DownloadEvent downloadEvent, EventTracker eventTracker) {
        // The row is looked up before the asynchronous fetch starts, so the replacement below
        // targets the row as it was when the event arrived.
        super.showDownloadSnackbar(isSuccess, title, downloadEvent, eventTracker);
        BrowserItem browserItem = findItemByEvent(downloadEvent);
        // Fetches the current record for the same id and rebuilds the row from it; because of
        // observeOn, buildListItem, with its file and provider lookups, runs on the main thread.
        downloadRepo.getDownloadById(downloadEvent.status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        DownloadData downloadData = (DownloadData) object;
                        if (downloadData != null) {
                            // removedItem is the freshly built replacement row; it takes over the
                            // old row's slot below.
                            final BrowserItem removedItem = buildListItem(downloadData);
                            int index = adapter.items.indexOf(browserItem);
                            // If the old row is not found, including when browserItem is null, no
                            // row is changed.
                            if (index == -1) {
                                return;
                            }
                            removedItem.origin = downloadData;
                            // Replaced in place and notified without a payload, so the adapter
                            // rebinds the whole row rather than applying a partial update.
                            adapter.items.set(index, removedItem);
                            adapter.notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the row keeps its previous content.
                        Logger2.debugWithVerbosity("Error update download item in list", "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
                    }
                });
    }

    @Override
    public void onDownloadEvent(DownloadEvent result) {
        // Handles progress for a listed download by patching its existing row. Only fields that
        // changed are placed in the DownloadUpdate payload passed to notifyItemChanged, and the
        // stored BrowserItem is updated to match.
        BrowserItem browserItem = findItemByEvent(result);
        if (browserItem != null) {
            DownloadAdapter.DownloadUpdate update = new DownloadAdapter.DownloadUpdate();

            // position receives the progress value, and kind 2 is the value the swipe handler and
            // confirmFileDelete refuse to act on.
            browserItem.position = result.progress;
            browserItem.kind = 2;

            // Update title if needed
            if (!result.fileName.equalsIgnoreCase(browserItem.origin.name)) {
                // The comparison ignores case, so "Report.PDF" against a stored "report.pdf"
                // leaves the payload title unset.
                update.title = result.fileName;
            }

            // Update icon if needed
            @DrawableRes int fileIcon = getFileIcon(result.fileName);
            // browserItem.id holds the icon resource here; comparing it means the drawable is
            // loaded and sent only when the reported name maps to a different icon, not on every
            // progress tick.
            if (browserItem.id != fileIcon) {
                browserItem.id = fileIcon;
                update.icon = AppCompatResources.getDrawable(this, fileIcon);
            }
            // Create subtitle with download progress
            StringBuilder progressBuilder = new StringBuilder()
                    .append(FileUtils.formatFileSize(result.bytesDone))
                    .append("/")
                    .append(result.bytesTotal > 0 ? FileUtils.formatFileSize(result.bytesTotal) : getString(R.string.unknown))
                    .append(" ")
                    .append(result.progress > 0 ? Helpers.appendIntAndText(new StringBuilder(), result.progress, "%") : "");

            // Example: with bytesTotal 0 and progress 0 the text is the formatted done size, "/",
            // the unknown label and a trailing space, with no percentage; with a known total and
            // progress 40 it ends in the formatted total, a space, then 40 and "%". The same text
            // is kept in browserItem.title so the stored row matches the payload.
            update.subtitle = browserItem.title = progressBuilder.toString();
            // The index is recomputed from the item just found, so it matches the current list.
            adapter.notifyItemChanged(adapter.items.indexOf(browserItem), update);
        } else {
            // Download not found in list, reload
            loadDownloads();
        }
    }

    @Override
    public void showDownloadStartedSnackbar() {
        // The list is reloaded so the new download's row appears; if a load is already running,
        // loadDownloads does nothing.
        Snackbar.make(recyclerView, R.string.download_started, Snackbar.LENGTH_SHORT).show();
        loadDownloads();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        // Dependencies are taken from the app component by hand; eventTracker and downloadRepo
        // must be set here before the swipe callback and loadDownloads use them.
        AppComponentImpl appComponent = (AppComponentImpl) App.instance.component;
        dialogFactory = EngineProvider.provideDialogFactory(appComponent.appModule);
        preferences = appComponent.preferencesProvider.get();
        eventTracker = appComponent.eventTrackerProvider.get();
        updateManager = appComponent.updateManagerProvider.get();
        remoteConfig = appComponent.remoteConfigProvider.get();
        settingsStore = appComponent.settingsStoreProvider.get();
        logger = appComponent.loggerProvider.get();
        downloadRepo = appComponent.dataStoreProvider.get();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.tool_bar);
        // Without a toolbar in the layout there is no support action bar and no up arrow.
        if (myToolbar != null) {
            getDelegate().setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Set-up the downloads recycler view
        emptyView = findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler_list);
        cleanButton = (Button) findViewById(R.id.downloadCleanBtn);
        directButton = (Button) findViewById(R.id.downloadDirectBtn);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        // Runs before any load, so the empty view reflects the adapter's initial items;
        // loadDownloads calls it again after each load.
        updateEmptyView();

        // Attach click listeners to the adapter
        adapter.clickListener = new DownloadItemClickListener(this);
        adapter.menuClickListener = new DownloadItemMenuListener(this);
        adapter.longClickListener = new DownloadLongPressListener(this);

        // Add swipe gestures to the adapter
        ItemTouchHelper swipeHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, 8) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only rows whose source is 1 can be swiped; NO_POSITION, as for a row being
                // removed, disables swiping instead of indexing with -1.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION &&
                        adapter.items.get(viewHolder.getAdapterPosition()).source == 1) {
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
                // The position and source are checked again when the swipe ends because the list
                // may have been replaced in the meantime; a kind 2 row is not deleted.
                if (position != RecyclerView.NO_POSITION &&
                        adapter.items.get(position).source == 1) {
                    BrowserItem browserItem = adapter.items.get(position);
                    if (browserItem.kind != 2) {
                        eventTracker.trackAction(AnalyticsCategory.DOWNLOADS, AnalyticsEvent.DWNLD_DELETE);
                        // deleteData is false, so the file is kept and the undo snackbar is shown.
                        deleteDownload(DownloadsActivity.this, browserItem.origin, browserItem, false);
                    }
                }
            }
        });
        swipeHelper.attachToRecyclerView(recyclerView);

        cleanButton.setOnClickListener(new DownloadsClearAllListener(this));
        directButton.setOnClickListener(new AddDirectDownloadClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.downloads_menu, menu);

        // Each submitted or changed query builds a new DownloadFilter over the adapter; returning
        // false leaves SearchView's default handling in place.
        SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                new DownloadFilter(adapter).filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                new DownloadFilter(adapter).filter(newText);
                return false;
            }
        };

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(onQueryTextListener);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending load so its callback does not touch the adapter or views after the
        // activity is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back, so an expanded search collapses first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_open_folder) {
            // No return here, so the result comes from super.onOptionsItemSelected.
            CommonUtils.openDownloadsFolder();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // searchView stays null until the options menu has been created; an expanded search is
        // collapsed instead of leaving the screen.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Triggers downloads loading from the data store.
     */
    public final void loadDownloads() {
        // A call made while a load is in flight is dropped, not queued, so a change arriving then
        // is picked up only by a later call.
        if (subscription == null || subscription.isUnsubscribed()) {
            // DownloadsListMapper runs on the IO thread and results arrive on the main thread;
            // subscription is reset to null in both onNext and onError, which reopens the check
            // above.
            subscription = downloadRepo.getDownloads(true)
                    .flatMap(new DownloadsListMapper(DownloadsActivity.this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoggingSubscriber() {
                        @Override
                        public void onNext(Object object) {
                            final List<BrowserItem> downloadsList = (List<BrowserItem>) object;
                            subscription = null;

                            // An empty result replaces the previous rows as well, and the empty
                            // view is re-evaluated.
                            if (downloadsList != null) {
                                // items and allItems receive the same list instance, so the shown
                                // rows and the full set start out identical.
                                adapter.items = downloadsList;
                                adapter.allItems = downloadsList;
                                adapter.notifyDataSetChanged();
                            }

                            updateEmptyView();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.warnWithVerbosity(e, "Error get Downloads from DB", "DB", Logger2.LogVerbosity.DEFAULT);
                            subscription = null;
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDownloads();
    }

    public final void openFile(BrowserItem browserItem) {
        // When pinned is false the notification is cancelled and the user is told to download
        // again; kind 1 opens the file; any other kind does nothing.
        if (!browserItem.pinned) {
            BrowserUtils.cancelNotification((int) browserItem.origin.id);
            BrowserUtils.showToast(R.string.file_not_found_re_download);
        } else if (browserItem.kind == 1) {
            BrowserUtils.cancelNotification((int) browserItem.origin.id);
            final DownloadData downloadModel = browserItem.origin;
            final Intent viewFileIntent = BrowserUtils.createFileViewIntent(downloadModel.name, downloadModel.path);
            // Resolvability is tested on the plain view intent, but what is launched is an
            // open-with chooser; when no app can view the file, the downloads folder is opened
            // instead.
            if (CommonUtils.isResolvable(viewFileIntent)) {
                Logger2.debugWithVerbosity(Helpers.newBuilder("Open intent for file from Downloads:").append(browserItem.origin.name).toString(),
                        "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
                CommonUtils.startActivitySafely(this, BrowserUtils.createOpenWithChooser(downloadModel.name, downloadModel.path));
                eventTracker.trackAction(AnalyticsCategory.DOWNLOADS, AnalyticsEvent.DWNLD_OPEN);
            } else {
                CommonUtils.openDownloadsFolder();
            }
        }
    }

    public final void confirmFileDelete(BrowserItem browserItem) {
        // Rows of kind 2 get no menu; any other row gets a DownloadMenuSheet shown through
        // showSingleDialog, with a DownloadMenuCallback bound to that row.
        if (browserItem.kind != 2) {
            DownloadMenuSheet.DownloadMenuListener listener = new DownloadMenuCallback(this, browserItem);
            showSingleDialog(new DownloadMenuSheet(this, browserItem, listener));
        }
    }

    public final void updateEmptyView() {
        // A null list counts as empty, so this can be called before any load has set items.
        emptyView.setVisibility(adapter.items == null || adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The download row's menu listener, as the menu's actions name it. */
    public static class DownloadMenuCallback extends DownloadMenuActions {
        /**
         * Passes the activity and row through to DownloadMenuActions unchanged.
         */
        public DownloadMenuCallback(DownloadsActivity activity, BrowserItem item) {
            super(activity, item);
        }
    }
}
