/*
 * Clickable text span that runs the given Rx action on each tap, after posting a redraw of the
 * tapped view.
 */
package app.util;

import android.text.style.ClickableSpan;
import android.view.View;

import rx.functions.Action0;

public final class ActionClickSpan extends ClickableSpan {
    public final Action0 action;

    public ActionClickSpan(Action0 action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        widget.postInvalidate();
        action.call();
    }
}
