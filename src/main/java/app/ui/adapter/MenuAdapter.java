/*
 * List adapter for a menu with three row styles: a navigation bar with back, forward, refresh and
 * bookmark buttons; switch rows for desktop mode, ad blocking and large fonts; and plain titled
 * rows. getItemViewType maps each item's MenuItemType to a style, and getViewTypeCount tells the
 * list how many styles exist. getView inflates or reuses the matching layout through a holder kept
 * in the view's tag. Button clicks in the navigation row go to forwarder objects built with this
 * adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.model.BookmarkItem;
import app.model.LabeledItem;
import app.model.SelectableItem;

import iron.web.jalepano.browser.R;

import java.util.List;

public class MenuAdapter
extends SuggestionAdapter<LabeledItem<MenuAdapter.MenuItemType>> {
    public View.OnClickListener toggleListener;
    public ItemActionListener<BookmarkItem> navigationClickListener;
    public View.OnClickListener navigateListener;
    public View.OnClickListener menuClickListener;
    public MenuAdapter(Context _ctx, int _id, List<LabeledItem<MenuItemType>> _list) {
        super(_ctx, _id, _list);
    }

    /**
     * NAVIGATE maps to 1, the three toggles to 2, and everything else to 0. getView tests these
     * numbers, so the ItemViewType order must not change.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items.get(position).value == MenuItemType.NAVIGATE) {
            return ItemViewType.NAVIGATION_ITEM.ordinal();
        }
        if (this.items.get(position).value == MenuItemType.DESKTOP_MODE || this.items.get(position).value == MenuItemType.AD_BLOCKER || this.items.get(position).value == MenuItemType.LARGE_FONT_SIZE) {
            return ItemViewType.TOGGLE_ITEM.ordinal();
        }
        return ItemViewType.SIMPLE_ITEM.ordinal();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Type 1 items must be BookmarkItem and type 2 items SelectableItem, as the casts below
        // require.
        int viewType = this.getItemViewType(position);
        if (viewType == 1) {
            BookmarkItem navigationItem = (BookmarkItem)this.items.get(position);
            NavigationHolder navigationHolder;
            // The list reuses a view only for the same view type, so a recycled view's tag holds
            // the holder of that type.
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.menu_item_navigate, null);
                navigationHolder = new NavigationHolder(view);
                view.setTag(navigationHolder);
            } else {
                navigationHolder = (NavigationHolder)view.getTag();
            }
            // Back and forward look active from the item's enabled and visible flags, and the
            // bookmark button looks active when a bookmark is attached. Listeners are set anew on
            // every bind.
            navigationHolder.backButton.setActivated(navigationItem.enabled);
            navigationHolder.backButton.setOnClickListener(new ClickForwarderG(this));
            navigationHolder.forwardButton.setActivated(navigationItem.visible);
            navigationHolder.forwardButton.setOnClickListener(new ClickForwarderH(this));
            navigationHolder.refreshButton.setOnClickListener(new ClickForwarderI(this));
            navigationHolder.bookmarkButton.setActivated(navigationItem.bookmark != null);
            // The bookmark button's dispatcher gets the current item along with the adapter.
            navigationHolder.bookmarkButton.setOnClickListener(new ItemClickDispatcher(this, navigationItem));
            return view;
        }
        if (viewType == 0) {
            LabeledItem<MenuItemType> labeledItem = this.items.get(position);
            TitleHolder titleHolder;
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(this.layoutResId, null);
                titleHolder = new TitleHolder(view);
                view.setTag(titleHolder);
            } else {
                titleHolder = (TitleHolder)view.getTag();
            }
            titleHolder.titleView.setText(labeledItem.label);
            return view;
        }
        // Toggle rows: the switch image and the activated state both follow selected; for example,
        // true shows the on image.
        SelectableItem selectableItem = (SelectableItem)this.items.get(position);
        CheckboxHolder checkboxHolder;
        if (view == null) {
            view = LayoutInflater.from(this.getContext()).inflate(R.layout.menu_item_checkbox, null);
            checkboxHolder = new CheckboxHolder(view);
            view.setTag(checkboxHolder);
        } else {
            checkboxHolder = (CheckboxHolder)view.getTag();
        }
        checkboxHolder.checkImage.setActivated(selectableItem.selected);
        checkboxHolder.titleView.setText((CharSequence)selectableItem.label);
        checkboxHolder.checkImage.setImageResource(selectableItem.selected ? R.drawable.ic_switcher_on_24dp : R.drawable.ic_switcher_off_24dp);
        return view;
    }

    /**
     * Three, one per ItemViewType; the list keeps a separate pool of recycled views for each type.
     */
    @Override
    public int getViewTypeCount() {
        return ItemViewType.values().length;
    }

    /**
     * The ordinals are the view-type numbers that getItemViewType returns.
     */
    public enum ItemViewType {
        SIMPLE_ITEM,
        NAVIGATION_ITEM,
        TOGGLE_ITEM
    }

    public enum MenuItemType {
        NEW_TAB,
        ADD_TO_HOME_PAGE,
        CLEAR_PRIVATE_DATA,
        RESTORE_PREVIEW_SESSION,
        SET_AS_DEFAULT,
        NAVIGATE,
        SHARE,
        PRINT,
        FIND_IN_PAGE,
        DESKTOP_MODE,
        AD_BLOCKER,
        LARGE_FONT_SIZE,
        BOOKMARKS,
        DOWNLOADS,
        HISTORY,
        ADD_TO_QUICK_SITES,
        REMOVE_FROM_QUICK_SITES,
        SETTINGS,
        SEND_REPORT,
        EXIT
    }

    /**
     * The title holder plus the switch image of a toggle row.
     */
    public class CheckboxHolder
    extends TitleHolder {
        public final ImageView checkImage;

        public CheckboxHolder(View view) {
            super(view);
            this.checkImage = (ImageView)view.findViewById(R.id.menu_item_check_image);
        }
    }

    /**
     * Holds the navigation row's four buttons. The row has no title, so this holder does not
     * extend TitleHolder.
     */
    public class NavigationHolder {
        public final View backButton;
        public final View bookmarkButton;
        public final View forwardButton;
        public final View refreshButton;

        public NavigationHolder(View view) {
            this.backButton = view.findViewById(R.id.menu_item_navigation_back);
            this.forwardButton = view.findViewById(R.id.menu_item_navigation_forward);
            this.refreshButton = view.findViewById(R.id.menu_item_navigation_refresh);
            this.bookmarkButton = view.findViewById(R.id.menu_item_navigation_bookmark);
        }
    }

}
