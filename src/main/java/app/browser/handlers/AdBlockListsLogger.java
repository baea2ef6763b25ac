/*
 * Rx side-effect step that logs the current white and black list sizes held by an UpdateManager,
 * at DETAILS verbosity.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.log.Logger2;

import java.util.List;

import rx.functions.Action1;

public final class AdBlockListsLogger implements Action1 {
    public final UpdateManager manager;

    public AdBlockListsLogger(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Object arg) {
        UpdateManager manager = this.manager;
        List lists = (List) arg;
        manager.getClass();
        // The emitted list is not used. The sizes are read from the manager's fields at the moment
        // of the call.
        Logger2.debugWithVerbosity("Init Adblock lists from DB WHITE size: " +
                        manager.whiteList.size() + ", BLACK size: " + manager.blackList.size(),
                "AD_BLOCK", Logger2.LogVerbosity.DETAILS);
    }
}
