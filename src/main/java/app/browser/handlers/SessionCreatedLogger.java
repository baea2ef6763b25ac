/*
 * Rx side-effect step that logs the id of a newly created TabGroup under the SESSION tag at
 * DEFAULT verbosity. A null group throws when its id is read.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.model.TabGroup;
import app.support.Helpers;

import rx.functions.Action1;

public final class SessionCreatedLogger implements Action1 {
    public static final SessionCreatedLogger INSTANCE = new SessionCreatedLogger();

    @Override
    public final void call(Object arg) {
        TabGroup sess = (TabGroup) arg;
        String msg = Helpers.newBuilder("New session created id: ").append(sess.id).toString();
        Logger2.debugWithVerbosity(msg, "SESSION", Logger2.LogVerbosity.DEFAULT);
    }
}
