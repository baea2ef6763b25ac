/*
 * Rx step that casts its input to a List and returns the result of deleting those items through
 * the manager's database helper.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class ListQuery implements Func1 {
	public final RemoteConfigManager manager;

	public ListQuery(RemoteConfigManager manager){
		this.manager = manager;
	}

	@Override
	public final Object call(Object o){
		List instances = (List) o;
		return manager.dbHelper.deleteItems(instances);
	}
}
