/*
 * Rx side-effect step that logs, under the HOME_PAGE tag, the size of the black list captured at
 * construction after an insert finishes.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.support.Helpers;

import java.util.List;

import rx.functions.Action1;

public final class BlackListInsertLogger implements Action1 {
    public final List list;

    public BlackListInsertLogger(List list) {
        this.list = list;
    }

    @Override
    public final void call(Object arg) {
        List list = this.list;
        Boolean inserted = (Boolean) arg;
        // The Boolean insert result is ignored, so the same message is logged whether the insert
        // reported true or false.
        Logger2.debugWithVerbosity(Helpers.appendListSize(list,
                Helpers.newBuilder("Inserted local black list of success size:")), "HOME_PAGE",
                Logger2.LogVerbosity.DEFAULT);
    }
}
