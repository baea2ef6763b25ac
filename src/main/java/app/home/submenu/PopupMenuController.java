/*
 * Wraps a PopupWindow with an OPENED/CLOSED flag and a host that supplies gravity. dismiss() sets
 * CLOSED at once, while dismissals started by the window itself reach CLOSED only through the
 * delayed listener.
 */
package app.home.submenu;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

public class PopupMenuController<T extends PopupGravityProvider> {

    public T host;
    public State state = State.CLOSED;
    public PopupWindow popup;

    public PopupMenuController(T host) {
        this.host = host;
        this.popup = new PopupWindow();
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // The listener fires on every dismissal, including the one from dismiss() below, so CLOSED
        // is also set again 250 ms later.
        popup.setOnDismissListener(new PopupDismissListener(this));
    }

    public void dismiss() {
        state = State.CLOSED;
        popup.dismiss();
    }

    public boolean isOpened() {
        return state == State.OPENED;
    }

    public enum State {
        OPENED, CLOSED
    }
}
