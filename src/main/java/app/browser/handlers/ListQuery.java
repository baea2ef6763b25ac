package app.browser.handlers;

import java.util.List;

public final class ListQuery implements m.r.g_2 {
	public final RemoteConfigManager manager;

	public ListQuery(RemoteConfigManager manager){
		this.manager = manager;
	}

	/**
	 * The result of updateItems becomes the emitted value.
	 */
	@Override
	public final Object call(Object o){
		List instances = (List) o;
		return manager.dbHelper.updateItems(instances);
	}
}
