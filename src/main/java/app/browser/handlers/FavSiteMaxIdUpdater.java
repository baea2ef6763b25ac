/*
 * Sets HomePageManager's idCounter to the largest id in an emitted favourite-site list.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import rx.functions.Action1;

public final class FavSiteMaxIdUpdater implements Action1 {
    public final HomePageManager homeManager;

    @Override
    public void call(Object favSiteList) {
        HomePageManager homePageManager = this.homeManager;
        List list = (List) favSiteList;
        AtomicLong atomicLong = homePageManager.idCounter;
        // Because the scan starts at 0, an empty list or one with only non-positive ids sets the
        // counter to 0. Ids 3, 9, 5 set it to 9. The counter is overwritten, so it can go down.
        long maxId = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            long itemId = ((FavSiteDataItem) it.next()).getId();
            if (itemId > maxId) {
                maxId = itemId;
            }
        }
        atomicLong.set(maxId);
    }

    public FavSiteMaxIdUpdater(HomePageManager homePageManager) {
        this.homeManager = homePageManager;
    }
}
