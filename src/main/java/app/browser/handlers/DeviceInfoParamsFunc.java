/*
 * Rx flatMap step that turns a URL into a new Observable. That Observable's emissions come from a
 * DeviceInfoEmitter built with the TabSessionManager and that URL.
 */
package app.browser.handlers;

import rx.Observable;
import rx.functions.Func1;

public final class DeviceInfoParamsFunc implements Func1 {
    public final TabSessionManager loader;

    public DeviceInfoParamsFunc(TabSessionManager loader) {
        this.loader = loader;
    }

    @Override
    public final Object call(Object arg) {
        TabSessionManager loader = this.loader;
        String url = (String) arg;
        loader.getClass();
        return Observable.create(new DeviceInfoEmitter(loader, url));
    }
}
