package app.browser.util;

import android.view.View;

import i.j_2;
import i.n.b.l_2;
import i.n.c.g_2;
import i.n.c.h_2;

/**
 * Shared listener that ignores its view. Used as ClickableLinkSpan's placeholder.
 */
public final class NoOpViewAction extends h_2 implements l_2<View, j_2> {
    public final static NoOpViewAction INSTANCE;

    static {
        INSTANCE = new NoOpViewAction();
    }

    public j_2 invoke(View view) {
        View it = view;
        g_2.e(it, "it");
        return j_2.a;
    }

    public NoOpViewAction() {
        super(1);
    }
}
