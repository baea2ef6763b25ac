package app.browser.handlers;

import app.data.FilterList;

import app.log.Logger;
import app.util.CoroutineUtils;
import app.util2.AppUtils;

import java.util.List;

/**
 * Applies the user's saved on/off choices onto the config filter lists.
 */
public final class AdBlockConfigSync implements m.r.g_2<g.h.k.c_2<List<FilterList>, List<FilterList>>, List<FilterList>> {
    public static final AdBlockConfigSync instance = new AdBlockConfigSync();

    @Override
    public List<FilterList> call(g.h.k.c_2<List<FilterList>, List<FilterList>> p) {
        final List<FilterList> confFilterLists = p.a_3;
        // A null config list fails the stream; the throw is reached only if propagate returns.
        if (confFilterLists == null) {
            CoroutineUtils.propagate(new Exception("[AD_BLOCK] error parsing lists of instances from config"));
            throw null;
        }
        // Config lists with no same-domain user match keep their config state.
        for (FilterList filterListItem : confFilterLists) {
            final FilterList foundUserList = AppUtils.firstOrNull(p.b, new SameDomainFilter(filterListItem));
            // if user had deactivated it and default config list doesn't have active property set to 0
            if (filterListItem.i() && foundUserList != null && !foundUserList.i()) {
                filterListItem.j(false);
                Logger.debug("AdBlock instance: " + filterListItem.d() + " deactivated by user config", "AD_BLOCK", Logger.LogVerbosity.DEFAULT);
            } else if (!filterListItem.i() && foundUserList != null && foundUserList.i()) {
                filterListItem.j(true);
                Logger.debug("AdBlock instance: " + filterListItem.d() + " activated by user config", "AD_BLOCK", Logger.LogVerbosity.DEFAULT);
            }
        }
        // Returns the config list itself, changed in place, not a copy.
        return p.a_3;
    }
}
