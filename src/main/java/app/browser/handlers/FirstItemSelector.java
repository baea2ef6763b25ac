/*
 * Rx mapping step that emits the first SiteInfo of a list, or null when the list is empty. A null
 * list throws NullPointerException.
 */
package app.browser.handlers;

import app.lanvilin.SiteInfo;

import java.util.List;

import rx.functions.Func1;

public final class FirstItemSelector implements Func1 {

    public static final FirstItemSelector INSTANCE = new FirstItemSelector();

    @Override
    public final Object call(Object arg) {
        SiteInfo ret = null;
        if (!((List) arg).isEmpty()) {
            ret = (SiteInfo) ((List) arg).get(0);
        }
        return ret;
    }
}
