/*
 * Rx callback that, given a ready web view, sets the stored action on it through setActionIfEmpty
 * and then shows it as the current tab. A null view is ignored.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class SetActionIfEmptyAction implements Action1
{
    public final HomeActivity activity;
    public final String action;

    @Override
    public final void call(Object object)
    {
        CustomWebView webView = (CustomWebView) object;
        if(webView != null)
        {
            webView.setActionIfEmpty(action);
            activity.showTab(webView);
        }
    }

    public SetActionIfEmptyAction(HomeActivity activity, String action)
    {
        this.activity = activity;
        this.action = action;
    }
}
