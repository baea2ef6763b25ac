package app.browser.handlers;

import app.model.TabGroup;
import app.util.TimeUtils;

import com.web.browser.ui.models.TabDataItem;

import java.util.List;

import rx.functions.Func1;

/**
 * Wraps the loaded tabs in a group, the form SessionRestorer takes.
 */
public final class TabListResultMapper implements Func1<List<TabDataItem>, TabGroup> {
    public static final TabListResultMapper instance = new TabListResultMapper();

    @Override
    public TabGroup call(List<TabDataItem> tabs) {
        return new TabGroup(0, tabs, TimeUtils.currentGmtMillis(), false);
    }
}
