package app.browser.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import i.j_2;
import i.n.b.l_2;
import i.n.c.g_2;
import i.n.c.h_2;

/**
 * Span that colours link text with textColor and forwards clicks to clickListener.
 */
public final class ClickableLinkSpan extends ClickableSpan {
    public final int textColor;
    public l_2<? super View, j_2> clickListener;

    public ClickableLinkSpan(int textColor, l_2<? super View, j_2> onClickListener) {
        super();

        g_2.e(onClickListener, "onClickListener");

        this.textColor = textColor;
        l_2<? super View, j_2> it = NoOpViewAction.INSTANCE;
        // Placeholder listener, replaced immediately by the required onClickListener.
        this.clickListener = it;

        this.clickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        g_2.e(widget, "widget");

        g.y.b.E0(widget, new ClickAction());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        g_2.e(ds, "ds");

        // The superclass sets link colour and underline. Only the colour is then overridden, so
        // the underline stays.
        super.updateDrawState(ds);
        ds.setColor(this.textColor);
    }

    final class ClickAction extends h_2 implements l_2<View, j_2> {
        public j_2 invoke(View view) {
            View receiver = view;
            g_2.e(receiver, "$receiver");
            clickListener.invoke(receiver);

            return j_2.a;
        }

        ClickAction() {
            super(1);
        }
    }
}
