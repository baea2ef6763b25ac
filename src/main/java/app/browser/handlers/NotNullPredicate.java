/*
 * Filter predicate that keeps only non-null CustomWebView values. A non-null value of another type
 * fails the cast with ClassCastException.
 */
package app.browser.handlers;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

public final class NotNullPredicate implements Func1 {
    public static final NotNullPredicate instance = new NotNullPredicate();

    @Override
    public final Object call(Object obj) {
        CustomWebView o = (CustomWebView)obj;
        return o != null;
    }
}
