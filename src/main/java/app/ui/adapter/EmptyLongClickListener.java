package app.ui.adapter;

import android.view.View;

/**
 * Long-click listener that ignores the long click and does not consume it
 */
public final class EmptyLongClickListener implements View.OnLongClickListener {
    public static final EmptyLongClickListener INSTANCE = new EmptyLongClickListener();
    public EmptyLongClickListener() {
    }
    @Override
    public final boolean onLongClick(final View v) {
        int headerType = HistoryAdapter.HistoryHeaderHolder.HEADER_TYPE;
        // Returning false leaves the long click unconsumed, so other handling of the gesture still
        // runs.
        return false;
    }
}
