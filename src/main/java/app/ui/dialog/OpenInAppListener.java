/*
 * Opens the context menu's link in another app. When this app is the default HTTP browser on API
 * 23 or later, it queries the matching activities for a VIEW intent. It then filters and maps them
 * into a list shown in its own BrowserListDialog. Otherwise it hands a resolvable intent to the
 * system and tracks the event. Nothing happens without a menu listener, and the menu is always
 * dismissed.
 */
package app.ui.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.AppInfoMapper;
import app.ui.activity.BaseActivity;
import app.ui.activity.ExternalAppOpenListener;
import app.ui.activity.ExternalResolverFilter;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;
import app.util.Protocol;
import app.util2.AppUtils;

import com.web.browser.App;
import com.web.browser.ui.activity.HomeActivity.WebViewMenuHandler;

import java.util.List;

/**
 * Listener for WebViewMenuDialog
 */
public final class OpenInAppListener implements View.OnClickListener {
    public final WebViewMenuDialog menu;

    public OpenInAppListener(WebViewMenuDialog webViewMenu) {
        this.menu = webViewMenu;
    }

    @Override
    public void onClick(View v) {
        if (menu.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Open in another App' in dialog 'Context Menu WebView'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);
            String url = menu.url;
            WebViewMenuHandler handler = (WebViewMenuHandler) menu.listener;
            // On API levels below 23, or when this app is not the HTTP default, the else branch
            // lets the system resolve the intent instead.
            if (BrowserUtilsKt.isDefaultBrowser(Protocol.HTTP) && Build.VERSION.SDK_INT >= 23) {
                // Show our own chooser with the other apps that can open the link
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                PackageManager packageManager = App.instance.getPackageManager();
                // 131072 is PackageManager.MATCH_ALL, available from API 23, which lists all
                // matching activities rather than only the default; ExternalResolverFilter then
                // narrows the list using the handler.
                List resolvers = AppUtils.filter(packageManager.queryIntentActivities(intent, 131072),
                        new ExternalResolverFilter(handler));
                BaseActivity activity = handler.activity;
                List apps = AppUtils.map(resolvers, new AppInfoMapper(packageManager));
                // This branch tracks no event here; opening is left to ExternalAppOpenListener,
                // which receives the handler and the url.
                ExternalAppOpenListener openListener = new ExternalAppOpenListener(handler, url);
                activity.showSingleDialog(new BrowserListDialog(activity, apps, openListener));
            } else {
                Intent intent = getExternalAppIntent(url);
                // A null intent means nothing can resolve the link, so both tracking and opening
                // are skipped.
                if (intent != null) {
                    handler.activity.eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.LINK_OPEN_ANOTHER_APP);
                    CommonUtils.openIntent(handler.activity, intent, true);
                }
            }
        }
        menu.dismiss();
    }

    /**
     * The link intent the system resolves itself (VIEW, BROWSABLE), or null when no app on the
     * device can take it.
     */
    static Intent getExternalAppIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return CommonUtils.isResolvable(intent) ? intent : null;
    }
}
