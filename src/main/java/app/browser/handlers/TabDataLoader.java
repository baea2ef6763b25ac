package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

public final class TabDataLoader implements m.r.g_2<TabDataItem, m.h_2<TabDataItem>> {

    public final TabManager presenter;

    public TabDataLoader(final TabManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public m.h_2<TabDataItem> call(final TabDataItem item) {
        m.h_2<TabDataItem> result;
        // The flag is set to true before saving, so the save happens only once. After that, the
        // item is emitted unchanged.
        if (!presenter.tabStore.getSettings().newTabKeepOpened) {
            presenter.tabStore.getSettings().newTabKeepOpened = true;
            result = presenter.dataRepository.saveSettings(presenter.tabStore.getSettings()).h(new TabItemSelector(item));
        } else {
            result = new m.s.e.i_2<>(item);
        }
        return result;
    }
}
