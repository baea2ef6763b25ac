/*
 * Click handler for the popup's item list. It closes the popup first, then forwards the click to
 * the host's listener when one is set.
 */
package app.home.submenu;

import android.view.View;
import android.widget.AdapterView;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final PopupMenuPresenter menu;

    public MenuItemClickListener(PopupMenuPresenter menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.menu.popup.dismiss();
        // The host must implement PopupMenuSource. With a null listener, the click only closes the
        // menu.
        if (((PopupMenuSource) this.menu.host).getItemClickListener() != null) {
            ((PopupMenuSource) this.menu.host).getItemClickListener().onItemClick(parent, view, position, id);
        }
    }
}
