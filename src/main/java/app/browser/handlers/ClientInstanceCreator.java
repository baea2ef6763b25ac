/*
 * Registers an ad-block client instance for each filter list it receives, using the data file
 * captured at construction. The bridge call runs while holding the UpdateManager's lock, so it
 * cannot overlap other code that synchronizes on that same object.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;

import java.io.File;

import rx.functions.Action1;

public final class ClientInstanceCreator implements Action1 {
    public final UpdateManager owner;
    public final File file;

    public ClientInstanceCreator(UpdateManager updateManager, File file) {
        this.owner = updateManager;
        this.file = file;
    }

    @Override
    public final void call(Object obj) {
        UpdateManager updateManager = this.owner;
        File file = this.file;
        FilterList filterList = (FilterList) obj;
        Object obj2 = updateManager.lock;
        synchronized (obj2) {
            updateManager.adBlockerBridge.createClientInstance(filterList.getId(), file.getAbsolutePath());
        }
    }
}
