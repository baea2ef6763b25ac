/*
 * Colors clickable text with a fixed color and passes clicks on to a Kotlin single-argument
 * function. onClick wraps the current listener in ClickAction and gives it, together with the
 * view, to AppUtils.applyIfNotNull. The listener field starts as NoOpViewAction and is then set to
 * the constructor argument.
 */
package app.browser.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.util2.AppUtils;

public final class ClickableLinkSpan extends ClickableSpan {
    public final int textColor;
    public Function1<? super View, Unit> clickListener;

    public ClickableLinkSpan(int textColor, Function1<? super View, Unit> onClickListener) {
        super();

        // A null listener fails here, before any field is set.
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");

        this.textColor = textColor;
        Function1<? super View, Unit> it = NoOpViewAction.INSTANCE;
        this.clickListener = it;

        this.clickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");

        AppUtils.applyIfNotNull(widget, new ClickAction());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");

        // super applies the default link color and underline. Overriding the color afterwards
        // keeps the underline but uses textColor.
        super.updateDrawState(ds);
        ds.setColor(this.textColor);
    }

    /**
     * The listener field is read at click time, so reassigning the public clickListener changes
     * what later clicks do.
     */
    final class ClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        public Unit invoke(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            clickListener.invoke(view);

            return Unit.INSTANCE;
        }

        ClickAction() {
            super(1);
        }
    }
}
