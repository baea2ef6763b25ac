/*
 * Rx callback that runs after a bookmark delete. It logs the delete event, shows a toast, clears
 * the item's bookmark and redraws the menu list.
 */
package app.home.submenu;

import android.widget.ArrayAdapter;

import app.model.BookmarkItem;
import app.browser.util.BrowserUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class BookmarkDeletedAction<T> implements Action1 {

    public final HomeSubMenuPresenter.Binding owner;
    public final BookmarkItem bookmark;

    public BookmarkDeletedAction(HomeSubMenuPresenter.Binding owner, BookmarkItem bookmark) {
        this.owner = owner;
        this.bookmark = bookmark;
    }

    @Override
    public void call(Object result) {
        this.owner.presenter.getAnalytics().trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.BOOK_DEL);
        BrowserUtils.showToast(R.string.bookmark_deleted);
        // The value passed to call is ignored; only this item's reference changes before the
        // redraw.
        bookmark.bookmark = null;
        // When the adapter is null, nothing is redrawn, but the cleared reference stays on the
        // item.
        ArrayAdapter adapter = this.owner.binding.menuAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
