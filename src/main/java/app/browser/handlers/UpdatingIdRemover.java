/*
 * Rx Action1 that runs once per emitted ListUpdateTask. It removes the id of the task's filter
 * list from UpdateManager.updatingIds; the emitted object is cast without a type check.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.ListUpdateTask;

import rx.functions.Action1;

public final class UpdatingIdRemover implements Action1 {
    public final UpdateManager tabStore;

    public UpdatingIdRemover(UpdateManager tabStore) {
        this.tabStore = tabStore;
    }

    @Override
    public final void call(Object o) {
        UpdateManager manager = tabStore;
        ListUpdateTask task = (ListUpdateTask) o;

        manager.updatingIds.remove(task.filterList.getId());

    }
}
