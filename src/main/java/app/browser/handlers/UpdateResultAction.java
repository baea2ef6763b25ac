package app.browser.handlers;

import app.data.FilterList;
import app.data.ListUpdateTask;

import rx.functions.Action1;

/**
 * Forwards a finished list update task to the manager. isActive() is read when the callback runs,
 * not when it is built.
 */
public final class UpdateResultAction implements Action1 {
    public final AdBlockManager manager;
    public final FilterList filterList;

    public UpdateResultAction(AdBlockManager manager, FilterList filterList) {
        this.manager = manager;
        this.filterList = filterList;
    }

    @Override
    public final void call(Object object) {
        AdBlockManager adBlockManager = this.manager;
        FilterList filterList = this.filterList;
        ListUpdateTask listUpdateTask = (ListUpdateTask) object;

        adBlockManager.handleUpdateResult(filterList, listUpdateTask, filterList.isActive());
    }
}
