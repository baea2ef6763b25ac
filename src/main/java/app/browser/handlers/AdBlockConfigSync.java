/*
 * Merges user activation choices into the filter lists from config. The input pair holds the
 * config lists first and the user lists second; for each config list, the user entry found with
 * SameDomainFilter decides its active flag when the two flags differ. The config objects are
 * changed in place and the same list is returned.
 */
package app.browser.handlers;

import androidx.core.util.Pair;

import app.data.FilterList;

import app.log.Logger2;
import app.util.CoroutineUtils;
import app.util2.AppUtils;

import java.util.List;

import rx.functions.Func1;

public final class AdBlockConfigSync implements Func1<Pair<List<FilterList>, List<FilterList>>, List<FilterList>> {
    public static final AdBlockConfigSync instance = new AdBlockConfigSync();

    @Override
    public List<FilterList> call(Pair<List<FilterList>, List<FilterList>> p) {
        final List<FilterList> confFilterLists = p.first;
        // A null config list cannot be merged; the error goes to CoroutineUtils.propagate, and the
        // throw null after it raises a NullPointerException if propagate returns.
        if (confFilterLists == null) {
            CoroutineUtils.propagate(new Exception("[AD_BLOCK] error parsing lists of instances from config"));
            throw null;
        }
        for (FilterList filterListItem : confFilterLists) {
            // With no user entry, foundUserList is null and neither branch runs. For example,
            // config active and user inactive sets the config list to false.
            final FilterList foundUserList = AppUtils.firstOrNull(p.second, new SameDomainFilter(filterListItem));
            // if user had deactivated it and default config list doesn't have active property set to 0
            if (filterListItem.isActive() && foundUserList != null && !foundUserList.isActive()) {
                filterListItem.setActive(false);
                Logger2.debugWithVerbosity("AdBlock instance: " + filterListItem.getId() + " deactivated by user config", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
            } else if (!filterListItem.isActive() && foundUserList != null && foundUserList.isActive()) {
                filterListItem.setActive(true);
                Logger2.debugWithVerbosity("AdBlock instance: " + filterListItem.getId() + " activated by user config", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
            }
        }
        return p.first;
    }
}
