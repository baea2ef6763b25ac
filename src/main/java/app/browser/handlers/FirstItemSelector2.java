/*
 * Picks the first SiteInfo from a list, or null for an empty list. A null list throws.
 */
package app.browser.handlers;

import app.lanvilin.SiteInfo;

import java.util.List;

import rx.functions.Func1;

public final class FirstItemSelector2 implements Func1 {
    public static final FirstItemSelector2 INSTANCE = new FirstItemSelector2();

    @Override
    public final Object call(Object obj) {
        List list = (List) obj;
        return list.isEmpty() ? null : (SiteInfo) list.get(0);
    }
}
