/*
 * Rx callback that runs after a bookmark save. It logs the add event and shows a toast, then
 * stores the first returned Bookmark on the menu item and redraws the menu list.
 */
package app.home.submenu;

import android.widget.ArrayAdapter;

import app.model.Bookmark;
import app.model.BookmarkItem;
import app.browser.util.BrowserUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import iron.web.jalepano.browser.R;

import java.util.List;

import rx.functions.Action1;

public final class BookmarkAddedAction<T> implements Action1 {

    public final HomeSubMenuPresenter.Binding owner;
    public final BookmarkItem bookmark;

    public BookmarkAddedAction(HomeSubMenuPresenter.Binding owner, BookmarkItem bookmark) {
        this.owner = owner;
        this.bookmark = bookmark;
    }

    @Override
    public void call(Object result) {
        List list = (List) result;
        this.owner.presenter.getAnalytics().trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.BOOK_ADD);
        BrowserUtils.showToast(R.string.bookmark_added);
        // A null or empty result leaves the item's earlier bookmark in place, but the toast and
        // analytics event still fire.
        if (list != null && !list.isEmpty()) {
            bookmark.bookmark = (Bookmark) list.get(0);
        }

        // The adapter can be null before the menu list exists; in that case only the item model
        // changes.
        ArrayAdapter adapter = this.owner.binding.menuAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
