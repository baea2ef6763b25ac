package app.browser.handlers;

import rx.functions.Func1;

/**
 * Ignores the emitted value and always refreshes from the presenter's current lanviLin.
 */
public final class HistoryRefresher implements Func1 {
	public final HomePageManager presenter;

	public HistoryRefresher(HomePageManager presenter){
		this.presenter = presenter;
	}

	@Override
	public final Object call(Object refresh) {
		return presenter.refreshLanviLinObservable(presenter.lanviLin);
	}
}
