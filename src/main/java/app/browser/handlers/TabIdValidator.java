/*
 * Accepts a tab unless its id is -1, the same value TabManager uses when no tab is current.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class TabIdValidator implements Func1 {
    public static final TabIdValidator INSTANCE = new TabIdValidator();

    @Override
    public final Object call(Object obj) {
        return Boolean.valueOf(((TabDataItem) obj).id != -1);
    }
}
