package app.util;

import android.text.style.ClickableSpan;
import android.view.View;

public final class ActionClickSpan extends ClickableSpan {
    public final m.r.a action;

    public ActionClickSpan(m.r.a action) {
        this.action = action;
    }

    /**
     * The redraw is only queued, so on the UI thread it happens after the action returns.
     */
    @Override
    public void onClick(View widget) {
        widget.postInvalidate();
        action.call();
    }
}
