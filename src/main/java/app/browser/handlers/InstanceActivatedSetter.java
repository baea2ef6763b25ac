/*
 * Side-effect step that marks the FilterList's id as an activated instance in UpdateManager,
 * whatever value is emitted.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;

import rx.functions.Action1;

public final class InstanceActivatedSetter implements Action1 {
    public final FilterList domainInfo;

    @Override
    public void call(Object list) {
        this.tabManager.getClass();
        // This runs on every emission, so repeated emissions set the same id to true again.
        this.tabManager.setInstanceActivated(this.domainInfo.getId(), true);
    }

    public InstanceActivatedSetter(UpdateManager updateManager, FilterList filterList) {
        this.tabManager = updateManager;
        this.domainInfo = filterList;
    }

    public final UpdateManager tabManager;
}
