/*
 * Rx flatMap step that decides whether to update one filter list. When the incoming flag is true,
 * it returns the manager's update Observable, built with the list's current active state.
 * Otherwise it logs and emits a single NOT_TIME_TO_UPDATE task.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;
import app.data.ListUpdateTask;
import app.log.Logger2;
import app.support.Helpers;

import rx.Observable;
import rx.functions.Func1;

public final class UpdateCheckFunc implements Func1 {
    public final UpdateManager manager;
    public final FilterList instance;

    public UpdateCheckFunc(UpdateManager manager, FilterList instance) {
        this.manager = manager;
        this.instance = instance;
    }

    @Override
    public final Object call(Object arg) {
        Object ret;
        UpdateManager manager = this.manager;
        FilterList instance = this.instance;
        Boolean shouldUpdate = (Boolean) arg;

        manager.getClass();
        if (shouldUpdate) {
            ret = manager.buildUpdateObservable(instance, instance.isActive());
        } else {
            Logger2.debugWithVerbosity(Helpers.newBuilder
                    ("It is not time to update instance id:")
                    .append(instance.getId()).toString(), "AD_BLOCK",
                    Logger2.LogVerbosity.DETAILS);
            // Emitting a task instead of an empty Observable keeps an item in the stream for a
            // list that was skipped.
            ListUpdateTask task = new ListUpdateTask(instance, ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE);
            ret = Observable.just(task);
        }
        return ret;
    }
}
