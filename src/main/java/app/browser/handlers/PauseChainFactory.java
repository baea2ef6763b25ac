package app.browser.handlers;

/**
 * Ignores its input and builds the chain from the current session's tabs at call time.
 */
public final class PauseChainFactory implements m.r.g_2 {
	public final TabManager manager;
	public final m.r.b callback;

	public PauseChainFactory(TabManager manager, m.r.b callback){
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final Object call(Object o){
		// Tabs without a web view are dropped before the callback, so the callback only gets
		// non-null views.
		return m.h_2.g(manager.tabStore.getCurrentSession().tabs)
				.h(new TabWebViewResolver(manager))
				.e(WebViewNonNullFilter.INSTANCE)
				.d(callback).p()
				.h(PausedTabsMapper.INSTANCE);
	}
}
