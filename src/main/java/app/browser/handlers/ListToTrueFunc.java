package app.browser.handlers;

import java.util.List;

/**
 * Maps any list to Boolean.TRUE and discards its contents.
 */
public final class ListToTrueFunc implements m.r.g_2 {
    public static final ListToTrueFunc instance = new ListToTrueFunc();

    @Override
    public final Object call(Object obj) {
        List list = (List) obj;
        return Boolean.TRUE;
    }
}
