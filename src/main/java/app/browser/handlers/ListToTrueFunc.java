/*
 * Maps any list, including an empty one, to Boolean.TRUE, so the next step learns only that a list
 * arrived.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class ListToTrueFunc implements Func1 {
    public static final ListToTrueFunc INSTANCE = new ListToTrueFunc();

    @Override
    public final Object call(Object obj) {
        List list = (List) obj;
        return Boolean.TRUE;
    }
}
