/*
 * Supplies a plain popup menu: the shared submenu width, gravity that follows the anchor's layout
 * direction, and a list view backed by a new ActionMenuAdapter. Unlike PopupMenuConfig, it keeps
 * no adapter and wires no extra click listeners.
 */
package app.home.submenu;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.adapter.ActionMenuAdapter;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.util.List;

public class SimplePopupMenuSource implements PopupMenuSource {

    public AdapterView.OnItemClickListener itemClickListener;

    @Override
    public int getWidth() {
        return App.instance.getResources().getDimensionPixelSize(R.dimen.submenu_width);
    }

    @Override
    public int getGravity(View anchorView) {
        // From API 17, the side follows the anchor's layout direction: right-to-left anchors get
        // LEFT and all others RIGHT. Older versions use END.
        if (Build.VERSION.SDK_INT >= 17) {
            return (Gravity.TOP | (anchorView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? Gravity.LEFT : Gravity.RIGHT));
        } else {
            return Gravity.TOP | Gravity.END;
        }
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public View createView(Context context, Object items, Object listener) {
        // items must be a List and listener an OnItemClickListener, or the casts throw.
        List list = (List) items;
        AdapterView.OnItemClickListener itemListener = (AdapterView.OnItemClickListener) listener;
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuList = layoutInflater.inflate(R.layout.menu_list, null);
        ListView listView = menuList.findViewById(R.id.submenu_list);
        listView.setOnItemClickListener(itemListener);
        // The adapter is created fresh on each call and is not stored, so callers cannot reach it
        // afterwards.
        listView.setAdapter(new ActionMenuAdapter(menuList.getContext(), R.layout.menu_item_label, list));
        return menuList;
    }
}
