/*
 * Opens a link from the web view context menu in a new tab. With a listener present, it logs the
 * press, records LINK_OPEN_NEW_TAB and parses the url into a PageUrlState. An empty url just
 * closes the dialog, and an external scheme is handed to the home activity's scheme registry.
 * Anything else becomes a new tab inserted through the tab manager's data repository. The dialog
 * is dismissed on every path.
 */
package app.ui.dialog;

import android.view.View;

import app.browser.handlers.NewTabSubscriber;
import app.browser.handlers.TabIdValidator;
import app.browser.handlers.TabManager;
import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.NewTabOpenedAction;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.TimeUtils;
import app.webclient.PageUrlState;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.models.TabDataItem;

import rx.android.schedulers.AndroidSchedulers;

public final class OpenNewTabClickListener implements View.OnClickListener {

    public final WebViewMenuDialog dialog;

    @Override
    public final void onClick(View view) {

        // Logging user action
        if (dialog.listener != null) {

            LogBuffer sink = Logger2.sink;
            String message = "User pressed 'Open Link In NewTab' in dialog 'Context Menu WebView'";
            String tag = "USER_ACTION";
            Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);

            WebViewMenuDialog.WebViewMenuListener listener = dialog.listener;
            long tab = dialog.sourceId;
            String url = dialog.url;
            HomeActivity.HomeActivityWebViewListener homeListener = (HomeActivity.HomeActivityWebViewListener) listener;
            AnalyticsEvent event = AnalyticsEvent.LINK_OPEN_NEW_TAB;
            homeListener.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, event);
            PageUrlState pageUrl = new PageUrlState(url);
            // Dismisses before the early return, because the dismiss at the end of onClick is
            // skipped on this path.
            if (pageUrl.isEmpty()) {
                dialog.dismiss();
                return;
            }
            // Only URLs without an external scheme get a tab; the rest go to openExternalUrl
            // below.
            if (!pageUrl.hasExternalScheme) {
                TabManager tabManager = homeListener.activity.tabManager;
                // The analytics event name in lower case is passed on to NewTabSubscriber.
                String dispatch = event.nameWithLowCase();
                NewTabOpenedAction procedure = new NewTabOpenedAction(homeListener);
                long currentGmtMillis = TimeUtils.currentGmtMillis();
                // The new tab takes dialog.sourceId, the currently selected tab's id, the parsed
                // and resolved url, an empty string, and the same timestamp twice. Results failing
                // TabIdValidator are dropped before NewTabSubscriber runs on the main thread.
                tabManager.dataRepository.insertTab(new TabDataItem(tab, tabManager.tabStore.getSelected().id, pageUrl, pageUrl.resolvedUrl, "", currentGmtMillis, currentGmtMillis)).filter(TabIdValidator.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(new NewTabSubscriber(tabManager, dispatch, pageUrl, procedure));
            } else {
                HomeActivity activity = homeListener.activity;
                activity.schemeRegistry.openExternalUrl(activity, pageUrl.url);
            }
        }
        dialog.dismiss();
    }


    public OpenNewTabClickListener(WebViewMenuDialog webViewMenuDialog) {
        dialog = webViewMenuDialog;
    }
}
