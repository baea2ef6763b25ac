/*
 * Rx side-effect step that logs an error when the config's ad-block JSON string is null or empty.
 * It emits nothing new and changes no state.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.util.CoroutineUtils;

import rx.functions.Action1;

public final class AdBlockJsonValidator implements Action1 {
    public static final AdBlockJsonValidator INSTANCE = new AdBlockJsonValidator();

    @Override
    public final void call(Object arg) {
        if (TextUtils.isEmpty((String) arg)) {
            CoroutineUtils.logError(new Exception("[AD_BLOCK] AdBlockJson field missing in configs"));
        }
    }
}
