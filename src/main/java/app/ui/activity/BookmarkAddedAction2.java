/*
 * Reacts to a bookmark being added from the history screen by recording a bookmark-add action in
 * the history category and showing a short confirmation toast.
 */
package app.ui.activity;

import app.model.Bookmark;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.browser.util.BrowserUtils;

import com.web.browser.ui.activity.HistoryActivity;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class BookmarkAddedAction2 implements Action1<Bookmark> {
    public final HistoryActivity activity;

    public BookmarkAddedAction2(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Bookmark bookmark) {
        activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.BOOK_ADD);
        BrowserUtils.showToast(R.string.bookmark_added);
    }
}
