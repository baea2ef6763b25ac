/*
 * Reacts to a bookmark deletion from the history screen by recording a bookmark-delete action in
 * the history category and showing a confirmation toast.
 */
package app.ui.activity;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.browser.util.BrowserUtils;

import com.web.browser.ui.activity.HistoryActivity;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class BookmarkDeletedAction implements Action1<Integer> {
    public final HistoryActivity activity;

    public BookmarkDeletedAction(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer integer) {
        activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.BOOK_DEL);
        BrowserUtils.showToast(R.string.bookmark_deleted);
    }
}
