/*
 * Rx callback run after a bookmark is saved from the home menu. It records a homepage bookmark-add
 * event through the home activity's tracker and shows a "bookmark added" toast; the emitted value
 * is ignored.
 */
package app.ui.activity;

import app.browser.util.BrowserUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class BookmarkAddedAction implements Action1
{
    public final HomeMenuHolder presenter;

    @Override
    public final void call(Object t)
    {
        presenter.menuCallback.activity.eventTracker.trackAction(AnalyticsCategory.HOMEPAGE, AnalyticsEvent.BOOK_ADD);
        BrowserUtils.showToast(R.string.bookmark_added);
    }

    public BookmarkAddedAction(HomeMenuHolder presenter)
    {
        this.presenter = presenter;
    }
}
