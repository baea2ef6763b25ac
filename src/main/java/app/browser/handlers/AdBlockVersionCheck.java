/*
 * Returns a ConfigResponse's filter lists, but only when its minimum supported app version is at
 * most 404000.
 */
package app.browser.handlers;

import app.data.ConfigResponse;
import app.util.CoroutineUtils;

import rx.functions.Func1;

public final class AdBlockVersionCheck implements Func1 {
    public static final AdBlockVersionCheck INSTANCE = new AdBlockVersionCheck();

    @Override
    public Object call(Object configResponse) {
        ConfigResponse config = (ConfigResponse) configResponse;
        // A minimum of 405000 takes this branch, while 404000 passes. This branch never returns
        // normally.
        if (404000 < config.getMinSupportedApp()) {
            CoroutineUtils.propagate(new Exception("[AD_BLOCK] Error update AdBlock current version of App too old:404000"));
            throw null;
        }
        return config.getLists();
    }
}
