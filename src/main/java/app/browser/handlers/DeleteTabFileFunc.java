package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;
import rx.functions.Func1;

/**
 * Last step of the delayed tab delete: once the row is gone, deletes the captured tab's web view
 * file and screenshot file (TabFileDeleter), emitting its result.
 */
public final class DeleteTabFileFunc implements Func1 {
    public final TabDataItem tab;

    public DeleteTabFileFunc(TabDataItem tab) {
        this.tab = tab;
    }

    @Override
    public final Object call(Object deletedRows) {
        return TabFileDeleter.INSTANCE.call(this.tab);
    }
}
