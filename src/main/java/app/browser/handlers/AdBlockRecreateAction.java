/*
 * Reacts to one finished ListUpdateTask. When the task succeeded and the isUpdate flag is set, it
 * looks up the filter list on the UpdateManager by the task's id. Under the manager's lock it
 * removes any active client instance through adBlockerBridge, then creates a fresh one from the
 * on-disk adblock directory. A failed task, a false flag or an id the manager cannot find leaves
 * everything untouched.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;
import app.data.ListUpdateTask;
import app.log.LogBuffer;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.util.FileUtils;

import com.web.browser.App;

import java.io.File;

import rx.functions.Action1;

public final class AdBlockRecreateAction implements Action1 {
    public final UpdateManager owner;
    public final boolean isUpdate;
    public final FilterList instance;

    public AdBlockRecreateAction(UpdateManager owner, boolean isUpdate, FilterList instance) {
        this.owner = owner;
        this.isUpdate = isUpdate;
        this.instance = instance;
    }

    @Override
    public final void call(Object object) {
        UpdateManager adBlockManager = this.owner;
        boolean adBlockEnabled = this.isUpdate;
        FilterList instance = this.instance;
        ListUpdateTask listUpdateTask = (ListUpdateTask) object;

        if (listUpdateTask.status == ListUpdateTask.UpdateStatus.SUCCESS && adBlockEnabled) {
            // The lookup runs before the lock is taken; a null result skips all work inside the
            // block.
            FilterList filterList = adBlockManager.findInstanceById(listUpdateTask.filterList.getId());
            synchronized (adBlockManager.lock) {
                if (filterList != null) {
                    // Only an active list is deactivated and deleted first; an inactive one goes
                    // straight to recreation.
                    if (filterList.isActive()) {
                        filterList.setActive(false);

                        if (adBlockManager.adBlockerBridge.deleteClientInstance(listUpdateTask.filterList.getId())) {
                            LogBuffer sink = Logger2.sink;
                            String message = "AdBlock with id:" + filterList.getId() + " was deleted for update";
                            String tag = "AD_BLOCK";
                            LogVerbosity verbosity = LogVerbosity.DEFAULT;
                            Logger2.debugWithVerbosity(message, tag, verbosity);
                        } else {
                            // A failed delete is logged as an error, but recreation below still
                            // proceeds.
                            String message = "AdBlock with id:" + filterList.getId() + " NOT was deleted for update";
                            String tag = "AD_BLOCK";
                            Logger2.error(message, tag);
                        }
                    }
                    // The directory is built from the id of the FilterList captured at
                    // construction, through FileUtils.getAdblockDir.
                    File adBlockDir = FileUtils.getAdblockDir(App.instance, instance.getId());
                    adBlockManager.adBlockerBridge.createClientInstance(filterList.getId(), adBlockDir.getAbsolutePath());
                    // The list is marked active again only after createClientInstance returns.
                    filterList.setActive(true);
                    LogBuffer sink = Logger2.sink;
                    String message = "AdBlock with id:" + filterList.getId() + " was recreated after update";
                    String tag = "AD_BLOCK";
                    LogVerbosity verbosity = LogVerbosity.DEFAULT;
                    Logger2.debugWithVerbosity(message, tag, verbosity);
                }
            }
        }
    }
}
