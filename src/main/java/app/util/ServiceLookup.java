package app.util;

import app.browser.handlers.TabsApi;

import rx.Observable;
import rx.functions.Func1;

/**
 * Mails one built problem report ({subject, body}, as ReportSubmitFunc makes it) through a
 * ReportSender set up from component's remote config.
 */
public final class ServiceLookup implements Func1<String[], Observable<Boolean>> {
    public final TabsApi component;
    public ServiceLookup(TabsApi component) { this.component = component;}
    @Override
    public final Observable<Boolean> call(String[] it) {
        ReportSender sc = new ReportSender(component);
        // Index 0 is the subject and index 1 the body. Fewer than two elements throws
        // ArrayIndexOutOfBoundsException.
        String subject = it[0], body = it[1];
        Observable<Boolean> q;
        synchronized (sc) {
            q = Observable.create(new ReportEmailTask(sc, body, subject));
        }

            return q;
    }
}
