/*
 * Opens a popup menu whose content, width and item listener come from a PopupMenuSource. The
 * popup, state and host fields are inherited from PopupMenuController.
 */
package app.home.submenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import iron.web.jalepano.browser.R;

public class PopupMenuPresenter<T> extends PopupMenuController<PopupMenuSource<T, AdapterView.OnItemClickListener>> {
    public void showAt(View anchor, T data) {
        // A null anchor or context, or a menu already OPENED, makes the call a no-op. State is set
        // first, so later calls return early until it changes.
        if (anchor != null && anchor.getContext() != null && state != State.OPENED) {
            state = State.OPENED;
            popup.setContentView(host.createView(anchor.getContext(), data, new MenuItemClickListener(this)));
            popup.setWidth(host.getWidth());
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setAnimationStyle(R.style.Widget_PopupWindowMenu_Animation);
            // Showing is deferred to the anchor's message queue through ShowMenuRunnable, after
            // the content and size are configured.
            anchor.post(new ShowMenuRunnable(this, anchor));
        }
    }

    public PopupMenuPresenter(PopupMenuSource<T, AdapterView.OnItemClickListener> source) {
        super(source);
    }
}
