/*
 * Rebuilds the order of favourite sites. filterByType splits the items into type 1, 2 and 3
 * groups, and FavSiteComparator sorts each group. The groups are then merged slot by slot. A type
 * 2 item keeps the slot equal to its priority. The remaining slots are filled first with type 1
 * items, then with type 3 items, each renumbered to its slot.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public final class FavSiteSorter implements Func1 {
    public final HomePageManager repository;

    public FavSiteSorter(HomePageManager repository) {
        this.repository = repository;
    }

    @Override
    public final Object call(Object arg) {
        HomePageManager repository = this.repository;
        List<FavSiteDataItem> defaults = (List<FavSiteDataItem>) repository.filterByType((List) arg, 1);
        Collections.sort(defaults, FavSiteComparator.INSTANCE);
        List<FavSiteDataItem> restored = (List<FavSiteDataItem>) repository.filterByType((List) arg, 3);
        Collections.sort(restored, FavSiteComparator.INSTANCE);
        List<FavSiteDataItem> user = (List<FavSiteDataItem>) repository.filterByType((List) arg, 2);
        Collections.sort(user, FavSiteComparator.INSTANCE);

        // Example: five items, with one type 2 at priority 1, three type 1 and one type 3, become
        // type1, type2, type1, type1, type3 with priorities 0 to 4.
        List<FavSiteDataItem> arrayList = new ArrayList<>(((List) arg).size());
        for (int i = 0; i < ((List) arg).size(); i++) {
            if (!user.isEmpty() && user.get(0).getPriority() == i) {
                arrayList.add(user.get(0));
                user.remove(0);
            } else if (!defaults.isEmpty()) {
                FavSiteDataItem item = defaults.get(0);
                item.setPriority(i);
                arrayList.add(item);
                defaults.remove(0);
            } else if (!restored.isEmpty()) {
                FavSiteDataItem item = restored.get(0);
                item.setPriority(i);
                arrayList.add(item);
                restored.remove(0);
            }
        }
        // Type 2 items whose priority matched no slot, such as a priority beyond the list size,
        // are appended at the end, each given its new index as priority.
        while (!user.isEmpty()) {
            user.get(0).setPriority(arrayList.size());
            arrayList.add(user.get(0));
            user.remove(0);
        }
        return arrayList;
    }
}
