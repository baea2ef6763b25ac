/*
 * Rx side-effect step that resumes a tab's CustomWebView with onResume. It then logs the resume,
 * with the formatted tab id, under the TAB tag.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.util2.AppUtils;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class TabResumeAction implements Action1 {
    public static final TabResumeAction INSTANCE = new TabResumeAction();

    @Override
    public final void call(Object arg) {
        CustomWebView wv = (CustomWebView) arg;
        wv.onResume();
        String msg = AppUtils.formatTabId(wv.getTabDataItemId()) +
                " Resume tab";
        Logger2.debugWithVerbosity(msg, "TAB", Logger2.LogVerbosity.DEFAULT);
    }
}
