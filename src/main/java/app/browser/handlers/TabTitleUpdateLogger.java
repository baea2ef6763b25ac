package app.browser.handlers;

import app.log.Logger;
import app.util2.AppUtils;

public final class TabTitleUpdateLogger implements m.r.b<Integer> {
    public final long tabId;
    public final String title;

    public TabTitleUpdateLogger(long tabId, String title) {
        this.tabId = tabId;
        this.title = title;
    }

    /**
     * The update result is not read; only the tab id and title are logged, at DETAILS verbosity.
     */
    @Override
    public void call(Integer n) {
        Logger.debug(
                AppUtils.tabLogPrefix(tabId) + "Updated Tab with title: " + title,
                "TAB", Logger.LogVerbosity.DETAILS);
    }
}
