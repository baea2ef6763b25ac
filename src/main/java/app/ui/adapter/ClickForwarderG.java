package app.ui.adapter;

import android.view.View;

/**
 * Forwards a click to the adapter's menu click listener, if one is set
 */
public final class ClickForwarderG implements View.OnClickListener {
    public final MenuAdapter owner;

    public ClickForwarderG(MenuAdapter owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        MenuAdapter owner = this.owner;

        // The listener is read on each click, so it can be replaced at any time; a null listener
        // drops the click.
        View.OnClickListener listener = owner.menuClickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
