/*
 * Rx mapping step used when sessions are restored. A non-null loaded session replaces the
 * manager's current session, while a null one keeps the current one. Either way the manager's tabs
 * list is cleared, and the resulting session is returned.
 */
package app.browser.handlers;

import static app.log.Logger2.LogVerbosity.DEFAULT;

import app.log.Logger2;
import app.model.TabGroup;
import app.support.Helpers;

import rx.functions.Func1;

public final class SessionMerger implements Func1 {
	public final TabSessionManager manager;

	public SessionMerger(TabSessionManager manager){
		this.manager = manager;
	}

	@Override
	public final Object call(Object o) {
		TabSessionManager tabSessionManager = manager;
		TabGroup session = (TabGroup) o;
		if (session != null) { // merge with existing session
			Logger2.debugWithVerbosity(Helpers.appendListSize(session.tabs, Helpers.newBuilder("Current session is merged with previous, id: ").append(session.id).append(", tab count:")), "SESSION", DEFAULT);
			tabSessionManager.session = session;
		}
		// Clearing runs for null input too, so tabs is empty after every call.
		tabSessionManager.tabs.clear();
		return tabSessionManager.session;
	}
}
