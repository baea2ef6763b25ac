/*
 * Drops favourite-site items whose domain appears inside the domain of an item chosen by
 * filterByType, then returns a copy of what remains.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public final class FavSiteFilter implements Func1 {
    public final HomePageManager owner;

    public FavSiteFilter(HomePageManager homePageManager) {
        this.owner = homePageManager;
    }

    @Override
    public final Object call(Object obj) {
        HomePageManager homePageManager = this.owner;
        List<FavSiteDataItem> list = (List) obj;
        // Copying the filtered items into a separate list keeps the inner loop unaffected by
        // removals from the input list.
        ArrayList<FavSiteDataItem> arrayList = new ArrayList<>(homePageManager.filterByType(list, 2));
        Iterator<FavSiteDataItem> it = list.iterator();
        while (it.hasNext()) {
            FavSiteDataItem next = it.next();
            for (FavSiteDataItem next2 : arrayList) {
                // Only provider-one or provider-three items are removed, on substring match:
                // "news.com" is dropped when a chosen item's domain is "m.news.com".
                if ((next.isProviderOne() && next2.getDomain().contains(next.getDomain())) || (next.isProviderThree() && next2.getDomain().contains(next.getDomain()))) {
                    // This removes from the caller's list in place, so that list must be
                    // modifiable.
                    it.remove();
                    // Iterator.remove may run only once per next(), hence the break after the
                    // first match.
                    break;
                }
            }
        }
        return new ArrayList(list);
    }
}
