/*
 * Logs each newly created tab at details verbosity under the TAB tag.
 */
package app.ui.activity;

import app.log.Logger2;
import app.util2.AppUtils;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class NewTabLogger implements Action1<CustomWebView> {
    public static final NewTabLogger INSTANCE = new NewTabLogger();

    @Override
    public void call(CustomWebView t) {
        // The message starts with the formatted tab id and reports the tab's index as its session
        // id.
        Logger2.debugWithVerbosity(AppUtils.formatTabId(t.getTabDataItem().id) + "New tab is created, sessionId: "
                        + t.getTabDataItem().index,
                "TAB", Logger2.LogVerbosity.DETAILS);
    }
}
