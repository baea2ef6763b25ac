/*
 * Rx mapping that turns a list of bookmarks into its first element. It returns null when the list
 * is null or empty, and one shared instance is used.
 */
package app.home.submenu;

import app.model.Bookmark;

import java.util.List;

import rx.functions.Func1;

public final class FirstBookmarkSelector<T, R> implements Func1 {
    public static final FirstBookmarkSelector INSTANCE = new FirstBookmarkSelector();

    @Override
    public Object call(Object value) {
        List bookmarks = (List) value;
        Bookmark first = null;
        if (bookmarks != null && !bookmarks.isEmpty()) {
            first = (Bookmark) bookmarks.get(0);
        }

        return first;
    }
}
