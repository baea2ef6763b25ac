/*
 * Binds action-menu entries through SuggestionAdapter. Each entry is a LabeledItem keyed by one
 * MenuItemType. The constructor hands the context, the row layout id and the list straight to the
 * base class.
 */
package app.ui.adapter;

import android.content.Context;

import app.model.LabeledItem;

import java.util.List;

public class ActionMenuAdapter extends SuggestionAdapter<LabeledItem<ActionMenuAdapter.MenuItemType>> {
    /**
     * The menu entries an item can stand for. Code that handles a pick can switch on the item's
     * key.
     */
    public enum MenuItemType {
        NEW_TAB, CLOSE_ALL, RESTORE_PREVIEW_SESSION, BOOKMARKS, DOWNLOADS, HISTORY, CLEAR_PRIVATE_DATA, SET_AS_DEFAULT, SETTINGS, EXIT
    }

    public ActionMenuAdapter(Context context, int resourceId, List<LabeledItem<MenuItemType>> items) {
        super(context, resourceId, items);
    }
}
