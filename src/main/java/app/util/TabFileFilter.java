/*
 * A FileFilter accepting files that DataCleaner.isProtectedFile marks for the tab's current URL
 * and id. The tab's id is narrowed to int.
 */
package app.util;

import com.web.browser.ui.models.TabDataItem;

import java.io.File;
import java.io.FileFilter;

public final class TabFileFilter implements FileFilter {

    public final TabDataItem tab;

    @Override
    public final boolean accept(File file) {
        return DataCleaner.isProtectedFile(file, tab.urlState.url, true, true, (int) tab.id);
    }

    public TabFileFilter(TabDataItem tab) {
        this.tab = tab;
    }
}
