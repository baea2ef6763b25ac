/*
 * Shared mapping function that turns a TabDataItem into the key that FileUtils.getWebViewKey
 * derives from its id.
 */
package app.storage.db;

import app.util.FileUtils;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class TabUrlMapper implements Func1 {
    public static final TabUrlMapper INSTANCE = new TabUrlMapper();

    @Override
    public final Object call(Object value) {
        TabDataItem item = (TabDataItem) value;
        return FileUtils.getWebViewKey(item.id);
    }
}
