/*
 * A one-argument Kotlin function object. When invoked with the clicked view, it shows a copied
 * toast and puts its fixed text on the clipboard. The view is only null-checked and is not
 * otherwise used.
 */
package app.ui.dialog;

import android.view.View;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;

import iron.web.jalepano.browser.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CopyTextFunction extends Lambda<Unit> implements Function1<View, Unit>
{
    public final String text;

    public CopyTextFunction(String text)
    {
        // The 1 passed up is the function's arity, matching Function1.
        super(1);
        this.text = text;
    }

    @Override
    public Unit invoke(View it)
    {
        Intrinsics.checkNotNullParameter(it, "it");
        BrowserUtils.showToast(R.string.copied_to_clipboard);

        CommonUtils.copyToClipboard(this.text);
        return Unit.INSTANCE;
    }
}
