package app.ui.activity;

import com.web.browser.ui.widgets.CustomWebView;

import app.util.AnalyticsEvent;

import rx.functions.Action1;

public final class SessionRestoreViewAction implements Action1
{
    public final SessionRestoreSubscriber restorer;

    public SessionRestoreViewAction(final SessionRestoreSubscriber restorer)
    {
        this.restorer = restorer;
    }

    @Override
    public void call(final Object o)
    {
        final CustomWebView webView = (CustomWebView) o;
        // A null emission is skipped without error.
        if (webView != null)
        {
            webView.setActionIfEmpty(AnalyticsEvent.SESSION_RESTORE_DIALOG
                                             .nameWithLowCase());
            restorer.activity.showTab(webView);
        }
    }
}
