/*
 * Stateless Func1 singleton that maps a SearchProviderItem to its name field; input of any other
 * type throws ClassCastException.
 */
package app.settings;

import com.web.browser.network.models.SearchProviderItem;

import rx.functions.Func1;

public final class SearchProviderNameFunc implements Func1 {
    public static final SearchProviderNameFunc INSTANCE = new SearchProviderNameFunc();

    @Override
    public final Object call(Object obj) {
        SearchProviderItem t = (SearchProviderItem) obj;
        return t.name;
    }
}
