/*
 * Runs when the chosen tab's web view arrives. It finishes the tabs activity with RESULT_OK and
 * the intent prepared by the caller, then logs the tab id.
 */
package app.settings;

import android.content.Intent;

import app.log.LogBuffer;
import app.log.Logger2;

import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class TabSwitchAction implements Action1 {
    public TabSwitchAction(TabsFragment tabsFragment, Intent intent, TabDataItem tabItem) {
        this.tabsFragment = tabsFragment;
        this.intent = intent;
        this.tabItem = tabItem;
    }

    @Override
    public final void call(Object obj) {
        TabsFragment tabsFragment = this.tabsFragment;
        Intent intent = this.intent;
        TabDataItem tabItem = this.tabItem;
        CustomWebView webView = (CustomWebView) obj;
        // The intent is passed through exactly as received; this class adds nothing to it.
        tabsFragment.getActivity().setResult(-1, intent);
        tabsFragment.getActivity().finish();
        LogBuffer sink = Logger2.sink;
        // The tab id comes from the item captured at construction, not from the emitted web view.
        Logger2.infoWithVerbosity("User switched to tab with id: " + tabItem.id, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
    }

    public final TabsFragment tabsFragment;
    public final Intent intent;
    public final TabDataItem tabItem;
}
