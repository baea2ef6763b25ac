/*
 * Sorts an ad-block domain entry into the update manager's lists by its status: 1 adds the name to
 * whiteList, 2 adds it to blackList, 3 adds it to both, and any other status to neither. The entry
 * is returned unchanged so it keeps flowing down the stream.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.download.model.AdBlockDomainItem;

import rx.functions.Func1;

public final class TabTypeSorter implements Func1 {
    public final UpdateManager target;

    @Override
    public final Object call(Object obj) {
        UpdateManager mgr = this.target;
        AdBlockDomainItem entry = (AdBlockDomainItem)obj;
        mgr.getClass();

        int type = entry.status;
        if (type == 1) {
            mgr.whiteList.add(entry.name);
        } else if (type == 2) {
            mgr.blackList.add(entry.name);
        } else if (type == 3) {
            mgr.whiteList.add(entry.name);
            mgr.blackList.add(entry.name);
        }

        return entry;
    }

    public TabTypeSorter(UpdateManager lstMgr) {
        this.target = lstMgr;
    }
}
