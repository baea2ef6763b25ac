/*
 * Shows the presenter's popup at an anchor view. It uses the host's gravity and two dimension
 * resources as pixel offsets, and skips showing when the anchor is null or has no context.
 */
package app.home.submenu;

import android.content.res.Resources;
import android.view.View;

import iron.web.jalepano.browser.R;

public final class ShowMenuRunnable implements Runnable {

    public final PopupMenuPresenter menu;
    public final View anchor;

    public ShowMenuRunnable(PopupMenuPresenter menu, View anchor) {
        this.menu = menu;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        // The presenter is used through its controller type to reach the popup and host fields.
        PopupMenuController controller = this.menu;
        View view = this.anchor;
        if (view != null && view.getContext() != null) {
            Resources resources = view.getResources();
            int padding = resources.getDimensionPixelSize(R.dimen.tabs_submenu_right_padding_x);
            Resources resources2 = view.getResources();
            int paddingGreater = resources2.getDimensionPixelSize(R.dimen.tabs_submenu_right_padding_y);
            // showAtLocation takes x then y, so the _x dimension is the horizontal offset and _y
            // the vertical one; the host must implement PopupMenuSource.
            controller.popup.showAtLocation(view, ((PopupMenuSource) controller.host).getGravity(view), padding, paddingGreater);
        }
    }
}
