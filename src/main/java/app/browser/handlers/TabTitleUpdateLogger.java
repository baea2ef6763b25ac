/*
 * Logs a tab title update at DETAILS verbosity under the TAB tag, using the tab id and title
 * captured at construction; the Integer it receives is ignored.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.util2.AppUtils;

import rx.functions.Action1;

public final class TabTitleUpdateLogger implements Action1<Integer> {
    public final long tabId;
    public final String title;

    public TabTitleUpdateLogger(long tabId, String title) {
        this.tabId = tabId;
        this.title = title;
    }

    @Override
    public void call(Integer n) {
        Logger2.debugWithVerbosity(
                AppUtils.formatTabId(tabId) + "Updated Tab with title: " + title,
                "TAB", Logger2.LogVerbosity.DETAILS);
    }
}
