/*
 * Runs find-in-page for the address bar's search action on the current tab's web view, and does
 * nothing when no web view is current.
 */
package app.ui.activity;

import android.os.Build;
import android.webkit.WebView;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchViewContainer;

public class FindInPageSearch implements AddressSearchViewContainer.SearchActionListener {

    public final HomeActivity homeActivity;

    public FindInPageSearch(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void findAllText(String text) {
        WebView view = homeActivity.tabManager.currentWebView;
        if (view !=  null ) {
            // API 17 and later use the asynchronous findAllAsync; older versions fall back to the
            // blocking findAll.
            if (Build.VERSION.SDK_INT >= 17) {
                view.findAllAsync(text);
            } else {
                view.findAll(text);
            }
        }
    }
}
