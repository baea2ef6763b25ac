/*
 * Provides one shared click listener whose onClick only reads a constant, for views that need a
 * listener with no effect.
 */
package app.ui.adapter;

import android.view.View;

/**
 * Click listener that ignores the click
 */
public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();
    public EmptyClickListener() {
    }
    @Override
    public final void onClick(final View v) {
        int headerType = HistoryAdapter.HistoryHeaderHolder.HEADER_TYPE;
    }
}
