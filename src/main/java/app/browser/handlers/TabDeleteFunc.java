package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;
import rx.functions.Func1;

/**
 * Step of the delayed tab delete: removes the tab's row from the repository (as closeTab does)
 * and emits the number of rows removed.
 */
public final class TabDeleteFunc implements Func1 {
    public final TabManager manager;

    public TabDeleteFunc(TabManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object call(Object object) {
        TabDataItem item = (TabDataItem) object;
        return this.manager.dataRepository.deleteTabById(item.id);
    }
}
