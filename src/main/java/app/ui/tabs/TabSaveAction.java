/*
 * An Rx action that receives a title String for a new tab. It sets the title on the tab item of
 * tabWebView and inserts that item through TabManager's dataRepository. It keeps only results that
 * pass ValidTabFilter and hands them on the Android main thread to a TabViewSubscriber. That
 * subscriber holds a NewTabPopupAction built from the received title and the captured values.
 */
package app.ui.tabs;

import app.browser.handlers.TabManager;
import app.browser.handlers.TabViewSubscriber;
import app.browser.handlers.ValidTabFilter;

import com.web.browser.ui.widgets.CustomWebView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class TabSaveAction implements Action1 {
    public final CustomWebView webView;
    public final CustomWebView tabWebView;
    public final String url;
    public final String title;
    public final List history;
    public final int[] flags;

    public TabSaveAction(CustomWebView customWebView, CustomWebView customWebView2, String url, String title, List history, int[] flags) {
        this.webView = customWebView;
        this.tabWebView = customWebView2;
        this.url = url;
        this.title = title;
        this.history = history;
        this.flags = flags;
    }

    @Override
    public final void call(Object obj) {
        CustomWebView customWebView = this.webView;
        CustomWebView customWebView2 = this.tabWebView;
        String str = this.url;
        String str2 = this.title;
        List list = this.history;
        int[] iArr = this.flags;
        String str3 = (String) obj;
        // The title is set before insertTab so the stored record already carries it.
        customWebView2.getTabDataItem().setTitle(str3);
        TabManager tabManager = customWebView.tabManager;
        // Both the received string and the title field go to NewTabPopupAction, as separate
        // arguments.
        NewTabPopupAction newTabPopupAction = new NewTabPopupAction(customWebView, str3, customWebView2, str, str2, list, iArr);
        // observeOn moves delivery to the Android main thread, so the subscriber may touch views.
        tabManager.dataRepository.insertTab(customWebView2.getTabDataItem()).filter(ValidTabFilter.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(new TabViewSubscriber(tabManager, customWebView2, newTabPopupAction));
    }
}
