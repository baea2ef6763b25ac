/*
 * Kotlin one-argument function that hands a View to the wrapped listener, then invalidates the
 * view so its change is redrawn. A non-View argument throws ClassCastException.
 */
package app.util;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ViewInvalidatingListener extends Lambda implements Function1 {
    public final Function1 listener;

    @Override
    public Object invoke(Object view) {
        View v = (View)view;
        ViewInvalidatingListener.this.listener.invoke(v);
        v.invalidate();
        return Unit.INSTANCE;
    }

    public ViewInvalidatingListener(Function1 listener) {
        super(1);
        this.listener = listener;
    }
}
