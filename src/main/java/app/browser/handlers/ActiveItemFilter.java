/*
 * Takes a list of SiteRecord items and returns a new ArrayList holding only those whose getType()
 * is 2, in their original order. The input list is left unchanged, and an empty input gives an
 * empty result.
 */
package app.browser.handlers;

import app.model.SiteRecord;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class ActiveItemFilter implements Func1
{
    public final HomePageManager store;

    public ActiveItemFilter(final HomePageManager itemStore) {
        this.store = itemStore;
    }

    @Override public final Object call(Object object) {
        List<SiteRecord> list = (List<SiteRecord>) object;
        ArrayList<SiteRecord> activeList;
        activeList = new ArrayList<>();

        for (final SiteRecord shortcutModel : list) {
            if (shortcutModel.getType() == 2)
                activeList.add(shortcutModel);
        }
        return activeList;
    }
}
