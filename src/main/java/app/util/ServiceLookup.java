package app.util;

import app.browser.handlers.TabsApi;

import rx.Observable;
import rx.functions.Func1;

public final class ServiceLookup implements Func1<String[], Observable<Void>> {
    public final TabsApi component;
    public ServiceLookup(TabsApi component) { this.component = component;}
    @Override
    public final Observable<Void> call(String[] it) {
        ServiceHolder sc = new ServiceHolder(component.getService());
        // Index 0 goes to cb and index 1 to thisVal. Fewer than two elements throws
        // ArrayIndexOutOfBoundsException.
        String cb = it[0], thisVal = it[1];
        Observable<Void> q;
        synchronized (sc) {
            q = Observable.create(new ServiceLookupCall(sc, thisVal, cb));
        }

            return q;
    }
}
