/*
 * Rx side-effect step that stores each emitted string as the loader's userDataId. Each value
 * replaces the earlier one, and null is stored as is.
 */
package app.browser.handlers;

import rx.functions.Action1;

public final class UserDataIdSetter implements Action1 {
    public final TabSessionManager loader;

    public UserDataIdSetter(TabSessionManager loader) {
        this.loader = loader;
    }

    @Override
    public final void call(Object arg) {
        loader.userDataId = (String) arg;
    }
}
