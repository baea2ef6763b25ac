/*
 * Error callback for saving tabs to a file. It logs the throwable with the web view's tab id in
 * front, read when the error arrives.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.util2.AppUtils;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class TabSaveErrorLogger implements Action1 {
    public final CustomWebView tabView;

    @Override
    public void call(Object throwable) {
        Logger2.exceptionWithVerbosity((Throwable) throwable, AppUtils.formatTabId(this.tabView.getTabDataItemId()) + "Error save tabs to file", "TAB", Logger2.LogVerbosity.DEFAULT);
    }

    public TabSaveErrorLogger(CustomWebView customWebView) {
        this.tabView = customWebView;
    }
}
