/*
 * Carries out the actions picked in one bookmark's context menu. Each action works on the bookmark
 * and fragment given at construction; the link argument is only checked for null. Each action
 * reads fields of the fragment directly and throws Kotlin's uninitialized-property exception if a
 * field it needs is still null. Delete removes the row from the adapter at once and shows an undo
 * snackbar. The stored bookmark is removed later by BookmarkSnackbarCallback, and the undo action
 * is served by BookmarkRestoreListener, which receives the old index and the bookmark.
 */
package app.settings;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.handlers.EventTracker;
import app.browser.handlers.FavSiteStore;
import app.model.Bookmark;
import app.ui.adapter.BaseRecyclerAdapter;
import app.ui.dialog.BookmarkMenuDialog;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.google.android.material.snackbar.Snackbar;

import iron.web.jalepano.browser.R;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkMenuActionHandler implements BookmarkMenuDialog.BookmarkMenuListener {
    /**
     * Fragment that supplies the adapter, views, stores and trackers used by every action.
     */
    public final BookmarksFragment bookmarksFragment;
    /**
     * The bookmark that all actions act on.
     */
    public final Bookmark bookmark;

    public BookmarkMenuActionHandler(BookmarksFragment bookmarksFragment, Bookmark bookmark) {
        this.bookmarksFragment = bookmarksFragment;
        this.bookmark = bookmark;
    }

    @Override
    public void onOpen(String link) {
        // A null link throws here even though only the bookmark is used afterward.
        Intrinsics.checkParameterIsNotNull(link, "link");
        EventTracker analytics = this.bookmarksFragment.getAnalytics();
        AnalyticsCategory analyticsCategory = AnalyticsCategory.BOOKMARKS;
        AnalyticsEvent analyticsEvent = AnalyticsEvent.BOOK_OPEN_MENU;
        analytics.trackAction(analyticsCategory, analyticsEvent);
        // The event is passed on with the bookmark to the fragment's result handling.
        // getAnalytics() is used here, while the other actions read the analytics field directly
        // and check it for null themselves.
        this.bookmarksFragment.returnBookmarkResult(this.bookmark, analyticsEvent);
    }

    @Override
    public void onCopyLink(String link) {
        Intrinsics.checkParameterIsNotNull(link, "link");
        this.bookmarksFragment.copyToClipboard(this.bookmark);
    }

    @Override
    public void onAddToLanviLin(String link) {
        Intrinsics.checkParameterIsNotNull(link, "link");
        BookmarksFragment bookmarksFragment = this.bookmarksFragment;
        Bookmark bookmark = this.bookmark;
        FavSiteStore favSiteStore = bookmarksFragment.homePageManager;
        if (favSiteStore != null) {
            // The site is stored from the bookmark's url and name, and analytics is logged only
            // after the insert returns.
            favSiteStore.insertSite(bookmark.url, bookmark.name, true, true);
            EventTracker eventTracker = bookmarksFragment.analytics;
            if (eventTracker != null) {
                eventTracker.trackAction(AnalyticsCategory.BOOKMARKS, AnalyticsEvent.FAVSITE_ADD);
            } else {
                // throwUninitializedPropertyAccessException always throws; the following throw
                // null only ends the branch for the compiler.
                Intrinsics.throwUninitializedPropertyAccessException("analytics");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("homePageManager");
            throw null;
        }
    }

    @Override
    public void onRemoveFromLanviLin(String link) {
        Intrinsics.checkParameterIsNotNull(link, "link");
        BookmarksFragment bookmarksFragment = this.bookmarksFragment;
        Bookmark bookmark = this.bookmark;
        FavSiteStore favSiteStore = bookmarksFragment.homePageManager;
        if (favSiteStore != null) {
            // Removal from the favourite sites goes through updateSite, keyed by the bookmark url.
            favSiteStore.updateSite(bookmark.url, true, true);
            EventTracker eventTracker = bookmarksFragment.analytics;
            if (eventTracker != null) {
                eventTracker.trackAction(AnalyticsCategory.BOOKMARKS, AnalyticsEvent.FAVSITE_DELETE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("analytics");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("homePageManager");
            throw null;
        }
    }

    @Override
    public void onDelete(String link) {
        Intrinsics.checkParameterIsNotNull(link, "link");
        BookmarksFragment bookmarksFragment = this.bookmarksFragment;
        Bookmark bookmark = this.bookmark;
        BaseRecyclerAdapter adapter2 = bookmarksFragment.bookmarksAdapter;
        if (adapter2 != null) {
            // The position is found by equality in the adapter's list. If the bookmark is no
            // longer there (index -1), delete does nothing at all, not even logging.
            int index = adapter2.items.indexOf(bookmark);
            if (index != -1) {
                EventTracker eventTracker = bookmarksFragment.analytics;
                if (eventTracker != null) {
                    // The event is logged before the row is removed, so a null adapter found just
                    // after still leaves it recorded.
                    eventTracker.trackAction(AnalyticsCategory.BOOKMARKS, AnalyticsEvent.BOOK_DELETE_MENU);
                    BaseRecyclerAdapter adapter3 = bookmarksFragment.bookmarksAdapter;
                    if (adapter3 != null) {
                        // The list is changed before notifyItemRemoved so the adapter's item count
                        // already matches when the RecyclerView asks for it.
                        adapter3.items.remove(index);
                        RecyclerView.Adapter recyclerAdapter = bookmarksFragment.bookmarksAdapter;
                        if (recyclerAdapter != null) {
                            recyclerAdapter.notifyItemRemoved(index);
                            RecyclerView recyclerView = bookmarksFragment.bookmarksView;
                            if (recyclerView != null) {
                                // The snackbar needs a view in the layout to attach to, which is
                                // why bookmarksView is checked.
                                Snackbar snackbar = Snackbar.make(recyclerView, bookmarksFragment.getString(R.string.bookmark_deleted), Snackbar.LENGTH_LONG);
                                String string = bookmarksFragment.getString(R.string.undo);
                                // Example: deleting the third row captures index 2, which the undo
                                // listener receives along with the bookmark.
                                BookmarkRestoreListener listener = new BookmarkRestoreListener(bookmarksFragment, index, bookmark);
                                snackbar.setAction(string, listener);
                                // The callback receives the bookmark so it can delete it from
                                // storage when the snackbar is dismissed by any means other than
                                // its undo action.
                                BookmarkSnackbarCallback callback = new BookmarkSnackbarCallback(bookmarksFragment, bookmark);
                                // replace the snackbar's current callback with the new one
                                // The previous callback is removed before the new one is added,
                                // so only the callback set here stays registered through this
                                // path.
                                snackbar.setCallback(callback);
                                snackbar.show();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("bookmarksView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("bookmarksAdapter");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("bookmarksAdapter");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("analytics");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bookmarksAdapter");
            throw null;
        }
    }
}
