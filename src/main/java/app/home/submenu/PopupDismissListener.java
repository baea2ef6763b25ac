/*
 * When the popup is dismissed, posts a CloseMenuRunnable 250 ms later on the current thread's
 * looper, so isOpened stays true until then.
 */
package app.home.submenu;

import android.os.Handler;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupMenuController menu;

    public PopupDismissListener(PopupMenuController menu) {
        this.menu = menu;
    }

    @Override
    public final void onDismiss() {
        new Handler().postDelayed(new CloseMenuRunnable(this.menu), 250L);
    }
}
