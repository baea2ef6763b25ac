package app.browser.handlers;

import java.util.List;

public final class ListMapper implements m.r.g_2 {
	public final RemoteConfigManager manager;

	/**
	 * The result of insertItems becomes the emitted value.
	 */
	public ListMapper(RemoteConfigManager manager){
		this.manager = manager;
	}

	@Override
	public final Object call(Object o){
		List campaigns = (List) o;
		return manager.dbHelper.insertItems(campaigns);
	}
}
