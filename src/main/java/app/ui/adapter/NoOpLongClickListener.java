package app.ui.adapter;

import android.view.View;

public final class NoOpLongClickListener implements android.view.View.OnLongClickListener {
    /**
     * One shared copy, made in the static initializer. Its onLongClick returns false, so every
     * long press counts as not handled.
     */
    public static final app.ui.adapter.NoOpLongClickListener INSTANCE;

    static {
        INSTANCE = new NoOpLongClickListener();
    }

    public NoOpLongClickListener() {
        super();
        return;
    }

    @Override
    public final boolean onLongClick(final View p1) {
        return false;
    }
}
