/*
 * Takes a loaded favicon bitmap for one tab and pushes it to the UI. The bitmap goes to
 * HomeActivity only while that tab is the current web view. If a tabs view exists, it is called
 * with the tab id and 0. The listener's iconSubscription is then cleared; on error the failure is
 * logged with the tab id and the field is cleared too.
 */
package app.browser.handlers;

import android.graphics.Bitmap;

import app.log.Logger2;
import app.settings.TabsFragment;
import app.support.Helpers;
import app.util.LoggingSubscriber;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

public class FavIconUpdateSubscriber extends LoggingSubscriber {
    public final TabManager.TabWebClientListener parentCallback;
    public final long tabId;
    public final String url;

    @Override
    public void onNext(Object result) {
        Bitmap bitmap = (Bitmap) result;
        CustomWebView customWebView;
        // This is skipped when there is no activity, no current web view, or the current view
        // shows a different tab. That way a result that arrives late does not change another tab's
        // icon.
        if (!(this.parentCallback.tabManager.activity == null || (customWebView = this.parentCallback.tabManager.currentWebView) == null || customWebView.getTabDataItemId() != this.tabId)) {
            ((HomeActivity) this.parentCallback.tabManager.activity).updateFavIcon(bitmap, this.url);
        }
        // This is checked separately from the activity, so the tabs view is called even when the
        // icon was not shown.
        if (this.parentCallback.tabManager.tabsView != null) {
            ((TabsFragment) this.parentCallback.tabManager.tabsView).showMoveTabDialog(this.tabId, 0);
        }
        // Cleared on success and on error alike, so iconSubscription never outlives this
        // result.
        this.parentCallback.iconSubscription = null;
    }

    @Override
    public void onError(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        Logger2.exceptionWithVerbosity(throwable, Helpers.appendDuration(this.tabId, sb, "Error update FavIcon"), "TAB", Logger2.LogVerbosity.DEFAULT);
        this.parentCallback.iconSubscription = null;
    }

    public FavIconUpdateSubscriber(TabManager.TabWebClientListener tabWebClientListener, long tabId, String url) {
        this.parentCallback = tabWebClientListener;
        this.tabId = tabId;
        this.url = url;
    }
}
