/*
 * Click listener whose onClick does nothing. INSTANCE is a single shared copy, built once in the
 * static initializer.
 */
package app.ui.adapter;

import android.view.View;

public final class NoOpClickListener implements android.view.View.OnClickListener {
    public static final app.ui.adapter.NoOpClickListener INSTANCE;

    static {
        INSTANCE = new NoOpClickListener();
    }

    public NoOpClickListener() {
        super();
        return;
    }

    @Override
    public final void onClick(View p1) {
        return;
    }
}
