/*
 * A single shared, stateless one-argument function that requires a non-null View and does nothing,
 * returning Unit; it is ClickableLinkSpan's initial listener.
 */
package app.browser.util;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpViewAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final static NoOpViewAction INSTANCE;

    static {
        INSTANCE = new NoOpViewAction();
    }

    public Unit invoke(View view) {
        View it = view;
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    public NoOpViewAction() {
        super(1);
    }
}
