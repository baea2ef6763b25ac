/*
 * Forwards each ListUpdateTask to UpdateManager.handleUpdateResult, together with the FilterList
 * captured at construction and that list's active state. The active state is read when the task
 * arrives, not when the action was built.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;
import app.data.ListUpdateTask;

import rx.functions.Action1;

public final class UpdateResultAction implements Action1 {
    public final UpdateManager manager;
    public final FilterList filterList;

    public UpdateResultAction(UpdateManager manager, FilterList filterList) {
        this.manager = manager;
        this.filterList = filterList;
    }

    @Override
    public final void call(Object object) {
        UpdateManager adBlockManager = this.manager;
        FilterList filterList = this.filterList;
        ListUpdateTask listUpdateTask = (ListUpdateTask) object;

        adBlockManager.handleUpdateResult(filterList, listUpdateTask, filterList.isActive());
    }
}
