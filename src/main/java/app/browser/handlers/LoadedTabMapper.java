package app.browser.handlers;

import app.log.Logger2;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

/**
 * Logs each tab read from the stored session and passes it on.
 */
public final class LoadedTabMapper implements Func1<TabDataItem, TabDataItem> {
    public static final LoadedTabMapper instance = new LoadedTabMapper();

    @Override
    public TabDataItem call(TabDataItem tab) {
        Logger2.debugWithVerbosity(tab.id + " Loaded tab of last session", "SESSION", Logger2.LogVerbosity.DETAILS);
        return tab;
    }
}
