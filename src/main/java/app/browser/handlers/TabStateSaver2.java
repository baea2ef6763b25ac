/*
 * Turns a TabDataItem into an Observable that persists its web view state. On the calling thread
 * it looks up the cached CustomWebView by tab id and stores the user agent and saveState output in
 * a Bundle. TabStateSaver then writes that Bundle on the io scheduler, and TabSaveErrorLogger logs
 * any error.
 */
package app.browser.handlers;

import android.os.Bundle;

import app.util.FileUtils;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class TabStateSaver2 implements Func1 {
     public final TabManager tabManager;

     public TabStateSaver2(TabManager tabManager) {
         this.tabManager = tabManager;
     }

    @Override
    public final Object call(Object object) {
        TabDataItem tab = (TabDataItem) object;
        CustomWebView webView = (CustomWebView) tabManager.webViewCache.get(tab.id);
        String tabKey = FileUtils.getWebViewKey(webView.getTabDataItemId());
        Bundle data = new Bundle();
        data.putString("userAgentKey", webView.getSettings().getUserAgentString());
        webView.saveState(data);

        return Observable.just(data)
            .map(new TabStateSaver(tabKey, webView))
            .subscribeOn(Schedulers.io())
            .doOnError(new TabSaveErrorLogger(webView));
    }
}
