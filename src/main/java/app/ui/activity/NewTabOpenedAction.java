/*
 * Rx callback run after a link opens in a new tab. It refreshes the tab count and shows a snackbar
 * saying a new tab opened. The snackbar's switch action is an OpenLinkInNewTabClickListener bound
 * to the new web view, so tapping it brings that tab forward.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class NewTabOpenedAction implements Action1
{
    public final WebViewMenuHandler tabHolder;

    @Override
    public final void call(Object t)
    {
        CustomWebView webView = (CustomWebView) t;
        WebViewMenuHandler tabMenuPresenter = tabHolder;
        tabMenuPresenter.activity.updateTabsCount(true);
        HomeActivity activity = tabMenuPresenter.activity;
        activity.showSnackbarWithAction(activity.getString(R.string.new_tab_opened), tabHolder.activity.getString(R.string.switch_tab), new OpenLinkInNewTabClickListener(tabHolder, webView));
    }

    public NewTabOpenedAction(WebViewMenuHandler tabHolder)
    {
        this.tabHolder = tabHolder;
    }
}
