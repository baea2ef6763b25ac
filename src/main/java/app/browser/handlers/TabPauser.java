/*
 * Rx side-effect step that pauses one CustomWebView through onPause, then logs the pause with its
 * formatted tab id.
 */
package app.browser.handlers;

import static app.log.Logger2.LogVerbosity.DEFAULT;

import app.log.Logger2;
import app.util2.AppUtils;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class TabPauser implements Action1 {
	public static final TabPauser INSTANCE = new TabPauser(); 

	@Override
	public final void call(Object o) {
		CustomWebView webView = (CustomWebView) o;
		webView.onPause();
		Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.getTabDataItemId()) + " Pause tab ", "TAB", DEFAULT);
	}
}
