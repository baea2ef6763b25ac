/*
 * Finishes a bookmark delete once its undo snackbar is dismissed. Unless the dismissal came from
 * the undo action, it deletes the bookmark from the fragment's data store, observes the result on
 * the main thread, keeps only positive counts through PositiveCountFilter, and logs the deleted
 * name. Until then the stored bookmark is untouched, so undo needs no storage work.
 */
package app.settings;

import app.storage.db.AppDataStore;
import app.log.LogBuffer;
import app.log.Logger2;
import app.model.Bookmark;
import app.support.Helpers;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public final class BookmarkSnackbarCallback extends Snackbar.Callback {

    public BookmarkSnackbarCallback(BookmarksFragment bookmarksFragment, Bookmark bookmark) {
        this.bookmarksFragment = bookmarksFragment;
        this.bookmark = bookmark;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        Intrinsics.checkParameterIsNotNull(snackbar, "snackbar");
        // event 1 means the snackbar was dismissed through its undo action, so the bookmark stays
        if (event != 1) {
            AppDataStore dbStorage = bookmarksFragment.dbStorage;
            if (dbStorage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dbStorage");
                throw null;
            }
            // deleteBookmark emits a count, which is delivered on the main thread.
            Observable deleted = dbStorage.deleteBookmark(bookmark).observeOn(AndroidSchedulers.mainThread());
            PositiveCountFilter filter = PositiveCountFilter.INSTANCE;
            // A count of 0, meaning nothing was deleted, is dropped by the filter, so nothing is
            // logged.
            deleted.filter(filter).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    Integer count = (Integer) o;
                    String message = Helpers.newBuilder("Bookmark is deleted name:").append(BookmarkSnackbarCallback.this.bookmark.name).toString();
                    LogBuffer sink = Logger2.sink;
                    Logger2.debugWithVerbosity(message, "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
                }
            });


        }

    }

    /**
     * Stateless predicate shared through INSTANCE. It returns true for any Number above zero: 1
     * passes and 0 does not. Input that is not a Number throws ClassCastException.
     */
    public static final class PositiveCountFilter<T, R> implements Func1 {
        public static final PositiveCountFilter INSTANCE = new PositiveCountFilter<>();

        @Override
        public Object call(Object obj) {
            return Boolean.valueOf(((Number) obj).intValue() > 0);
        }
    }
    public final BookmarksFragment bookmarksFragment;
    public final Bookmark bookmark;
}
