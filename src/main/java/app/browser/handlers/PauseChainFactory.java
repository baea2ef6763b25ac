/*
 * Rx step that ignores its input and builds a chain over the current session's tabs. Each tab is
 * mapped to its web view and missing views are dropped. The callback runs on each remaining view,
 * and the collected list then collapses to one value through ListToTrueFunc.
 */
package app.browser.handlers;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public final class PauseChainFactory implements Func1 {
	public final TabManager manager;
	public final Action1 callback;

	public PauseChainFactory(TabManager manager, Action1 callback){
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final Object call(Object o){
		return Observable.from(manager.tabStore.getCurrentSession().tabs)
				.map(new TabWebViewResolver(manager))
				.filter(WebViewNonNullFilter.INSTANCE)
				.doOnNext(callback).toList()
				.map(ListToTrueFunc.INSTANCE);
	}
}
