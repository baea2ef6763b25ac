/*
 * Decides whether a filter list is due for an update. It looks up the list's last update time by
 * id in the shared map, which is only read here. It returns Boolean true when the current GMT time
 * has reached the expiry time that UpdateManager computes from the list and that last update time.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.util.TimeUtils;

import java.util.Map;

import rx.functions.Func1;

public final class AdBlockStaleFilter implements Func1 {
    public final UpdateManager manager;
    public final Map lastUpdates;

    public AdBlockStaleFilter(UpdateManager updateManager, Map map) {
        this.manager = updateManager;
        this.lastUpdates = map;
    }

    @Override // rx.functions.Func1
    public Object call(Object item) {
        UpdateManager updateManager = this.manager;
        Map map = this.lastUpdates;
        FilterList filterList = (FilterList) item;
        Long lastUpdate = (Long) map.get(filterList.getId());
        // A list with no entry in the map is treated as last updated at time 0. That 0 is what
        // both the log line and computeExpiryTime receive.
        long longValue = lastUpdate != null ? lastUpdate.longValue() : 0;
        StringBuilder sb = new StringBuilder();
        sb.append("Last update time for instance '");
        sb.append(filterList.getId());
        sb.append("' is:");
        sb.append(TimeUtils.formatIso8601(longValue));
        String message = sb.toString();
        Logger2.debugWithVerbosity(message, "AD_BLOCK", LogVerbosity.DEFAULT);
        // The comparison is >=, so a list whose expiry equals the current millisecond already
        // counts as due.
        return Boolean.valueOf(TimeUtils.currentGmtMillis() >= updateManager.computeExpiryTime(filterList, longValue));
    }
}
