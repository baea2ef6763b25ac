package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;

import rx.functions.Func1;

public final class InstanceLoader implements Func1 {
	public final UpdateManager manager;

	public InstanceLoader(UpdateManager manager){
		this.manager = manager;
	}

	@Override
	public final Object call(Object o) {
		// The update chain is built with the list's active flag. UpdatingIdRemover runs before
		// UpdateResultAction.
		FilterList instance = (FilterList) o;
		return manager.buildUpdateObservable(instance, instance.isActive())
					.doOnNext(new UpdatingIdRemover(manager))
					.doOnNext(new UpdateResultAction(manager, instance));
	}
}
