/*
 * Rx side-effect step that refills the manager's tab list from a loaded session. It leaves the
 * list empty when the session is null, then logs how many tabs came back.
 */
package app.browser.handlers;

import static app.log.Logger2.LogVerbosity.DEFAULT;

import app.log.Logger2;
import app.model.TabGroup;
import app.support.Helpers;

import rx.functions.Action1;

public final class SessionRestorer implements Action1 {
	public final TabSessionManager manager;

	public SessionRestorer(TabSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public final void call(Object o) {
		TabSessionManager tabSessionManager = manager;
		TabGroup session = (TabGroup) o;
		// Clearing first means tabs from an earlier session never stay mixed with the restored
		// ones.
		tabSessionManager.tabs.clear();

		if (session != null) {
			tabSessionManager.tabs.addAll(session.tabs);
		}

		if (!tabSessionManager.tabs.isEmpty()) {
			// session cannot be null here, because the list was just cleared and only a non-null
			// session can refill it.
			Logger2.debugWithVerbosity(Helpers.newBuilder("We have ").append(tabSessionManager.tabs.size()).append(" tabs in last session id: ").append(session.id).toString(), "SESSION", DEFAULT);
		} else {
			Logger2.debugWithVerbosity("We don't have tabs in last session", "SESSION", DEFAULT);
		}
	}
}
