/*
 * Starts from filterOutType(lanviLin, 1), which must return an ArrayList for this cast to work. It
 * appends the incoming items and returns that list, so the filtered items come first.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class FavSiteListPrepender implements Func1 {
    public final HomePageManager homeManager;

    @Override
    public Object call(Object list) {
        List<FavSiteDataItem> filtered = this.homeManager.filterOutType(this.homeManager.lanviLin, 1);
        ((ArrayList) filtered).addAll((List) list);
        return filtered;
    }

    public FavSiteListPrepender(HomePageManager homePageManager) {
        this.homeManager = homePageManager;
    }
}
