/*
 * Item listener for the open-in-another-app chooser. The picked AppInfo's package is used to send
 * a view intent for the stored URL straight to that app through CommonUtils.openIntent on the home
 * activity. A content event is tracked afterwards.
 */
package app.ui.activity;

import android.content.Intent;
import android.view.View;

import android.net.Uri;
import app.common.CommonUtils;
import app.model.AppInfo;
import app.ui.adapter.ItemActionListener;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;

public final class ExternalAppOpenListener implements ItemActionListener
{
    public final WebViewMenuHandler tabHolder;
    public final String url;

    @Override
    public final void onItemAction(View view, Object object)
    {
        AppInfo appInfo = (AppInfo) object;
        // The same link intent the chooser was resolved with (OpenInAppListener).
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // setPackage limits intent resolution to the chosen app, so the system does not offer a
        // second chooser.
        intent.setPackage(appInfo.packageName);
        CommonUtils.openIntent(tabHolder.activity, intent, true);
        tabHolder.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.LINK_OPEN_ANOTHER_APP);
    }

    public ExternalAppOpenListener(WebViewMenuHandler tabHolder, String url)
    {
        this.tabHolder = tabHolder;
        this.url = url;
    }
}
