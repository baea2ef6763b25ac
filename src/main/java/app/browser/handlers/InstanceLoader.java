package app.browser.handlers;

import app.data.FilterList;

public final class InstanceLoader implements m.r.g_2 {
	public final UpdateManager manager;

	public InstanceLoader(UpdateManager manager){
		this.manager = manager;
	}

	@Override
	public final Object call(Object o) {
		// The update chain is built with the list's active flag. TabRemover runs before
		// AdBlockInstanceAction.
		FilterList instance = (FilterList) o;
		return manager.buildUpdateObservable(instance, instance.isActive())
					.d(new TabRemover(manager))
					.d(new AdBlockInstanceAction(manager, instance));
	}
}
