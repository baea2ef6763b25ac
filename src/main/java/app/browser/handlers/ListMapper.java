/*
 * Rx mapping step that casts its input to a List and returns whatever the manager's database
 * helper builds from it as site items.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class ListMapper implements Func1 {
	public final RemoteConfigManager manager;

	public ListMapper(RemoteConfigManager manager){
		this.manager = manager;
	}

	@Override
	public final Object call(Object o){
		List campaigns = (List) o;
		return manager.dbHelper.buildSiteItems(campaigns);
	}
}
