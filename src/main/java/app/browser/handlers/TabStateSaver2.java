package app.browser.handlers;

import android.os.Bundle;

import app.util.FileUtils;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import rx.schedulers.Schedulers;

public final class TabStateSaver2 implements m.r.g_2 {
     public final TabManager tabManager;

     public TabStateSaver2(TabManager tabManager) {
         this.tabManager = tabManager;
     }

    @Override
    public final Object call(Object object) {
        TabDataItem tab = (TabDataItem) object;
        // Assumes webViewCache holds a view for tab.id.
        CustomWebView webView = (CustomWebView) tabManager.webViewCache.get(tab.id);
        String tabKey = FileUtils.getWebViewKey(webView.getTabDataItemId());
        Bundle data = new Bundle();
        // The user agent is put into the bundle before saveState, so both travel to TabStateSaver
        // together.
        data.putString("userAgentKey", webView.getSettings().getUserAgentString());
        webView.saveState(data);

        // State is captured on the calling thread; only the bundle goes on to Schedulers.io().
        return new m.s.e.i_2<>(data)
            .h(new TabStateSaver(tabKey, webView))
            .n(Schedulers.io())
            .c(new TabSaveErrorLogger(webView));
    }
}
