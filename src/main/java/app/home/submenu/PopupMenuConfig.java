/*
 * Supplies the home submenu popup: a fixed width, a fixed top-right gravity, and a list view
 * backed by a MenuAdapter. Callers set the public listener fields before createView runs, because
 * createView copies them into the new adapter at that moment. The adapter is kept in menuAdapter
 * for later access.
 */
package app.home.submenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.BookmarkItem;
import app.ui.adapter.ItemActionListener;
import app.ui.adapter.MenuAdapter;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.util.List;

public class PopupMenuConfig implements PopupMenuSource {

    public MenuAdapter menuAdapter;
    public AdapterView.OnItemClickListener itemClickListener;
    public ItemActionListener<BookmarkItem> adapter;
    public View.OnClickListener onSecondaryClick;
    public View.OnClickListener onPrimaryClick;
    public View.OnClickListener onTertiaryClick;

    @Override
    public int getWidth() {
        return App.instance.getResources().getDimensionPixelSize(R.dimen.submenu_width);
    }

    /**
     * Gravity is fixed at top-right and ignores the anchor, unlike the layout-direction check in
     * SimplePopupMenuSource.
     */
    @Override
    public int getGravity(View anchorView) {
        return Gravity.TOP | Gravity.RIGHT;
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * items must be a List and listener an OnItemClickListener, or the casts throw. The list view
     * uses the listener passed in, not the itemClickListener field.
     */
    @Override
    public View createView(Context context, Object items, Object listener) {
        List list = (List) items;
        AdapterView.OnItemClickListener itemListener = (AdapterView.OnItemClickListener) listener;
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuList = layoutInflater.inflate(R.layout.menu_list, null);
        ListView listView = menuList.findViewById(R.id.submenu_list);
        listView.setOnItemClickListener(itemListener);
        // Each call replaces menuAdapter, so the field refers to the adapter of the most recently
        // created view.
        menuAdapter = new MenuAdapter(menuList.getContext(), R.layout.menu_item_label, list);
        // The three click listeners and the item action listener are copied now, so fields changed
        // after this call do not reach this adapter.
        menuAdapter.menuClickListener = onPrimaryClick;
        menuAdapter.toggleListener = onSecondaryClick;
        menuAdapter.navigateListener = onTertiaryClick;
        menuAdapter.navigationClickListener = adapter;
        listView.setAdapter(menuAdapter);
        return menuList;
    }
}
