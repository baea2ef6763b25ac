/*
 * Guards the home page JSON step: a null or empty string is turned into an error through
 * CoroutineUtils.propagate, and any other text passes with no effect.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.util.CoroutineUtils;

import rx.functions.Action1;

public final class HomePageFileCheck implements Action1<String> {
    public static final HomePageFileCheck instance = new HomePageFileCheck();

    @Override
    public void call(String sJson) {
        if (TextUtils.isEmpty(sJson)) {
            CoroutineUtils.propagate(new Exception("Error home page file is empty"));
            throw null;
        }
    }
}
