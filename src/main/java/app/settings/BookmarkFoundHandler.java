/*
 * Callback that takes a boolean result: true reloads the host fragment's bookmark list, and false
 * shows a "bookmarks not found" toast. It returns Unit because it implements a Kotlin function
 * type.
 */
package app.settings;

import app.browser.util.BrowserUtils;

import iron.web.jalepano.browser.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BookmarkFoundHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public BookmarkFoundHandler(BookmarksFragment host) {
        super(1);
        this.host = host;
    }

    @Override
    public Unit invoke(Boolean isAdded) {
            // A null argument throws here on unboxing.
            if (isAdded) {
                BookmarksFragment fragment = host;
                fragment.loadBookmarks();
            } else {
                BrowserUtils.showToast(R.string.bookmarks_not_found);
            }
        return Unit.INSTANCE;
    }
    public final BookmarksFragment host;
}
