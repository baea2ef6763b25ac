/*
 * Runs with the Integer result of a bookmark deletion. It records BOOK_DEL under the HISTORY
 * analytics category through the activity reached via the holder's menu callback, then shows the
 * bookmark-deleted toast.
 */
package app.ui.activity;

import app.browser.util.BrowserUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class BookmarkDeleteAction implements Action1 {

    public final HomeMenuHolder bookmarkAdapter;

    public BookmarkDeleteAction(HomeMenuHolder bookmarkAdapter) {
        this.bookmarkAdapter = bookmarkAdapter;
    }

    @Override
    public final void call(Object integer) {

        HomeMenuHolder bookmarkAdapter = this.bookmarkAdapter;
        // The cast throws ClassCastException if the stream emits anything other than an Integer.
        Integer num = (Integer) integer;
        bookmarkAdapter.menuCallback.activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.BOOK_DEL);
        BrowserUtils.showToast(R.string.bookmark_deleted);
    }
}
