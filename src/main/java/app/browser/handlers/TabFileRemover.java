/*
 * Deletes the saved web-view file of a tab and logs the removal. It returns TRUE only when the
 * file existed and was deleted. A missing file gives FALSE.
 */
package app.browser.handlers;

import app.support.Helpers;

import app.log.Logger2;

import app.util.FileUtils;

import com.web.browser.ui.models.TabDataItem;

import java.io.File;

import rx.functions.Func1;

public final class TabFileRemover implements Func1 {
    public static final TabFileRemover INSTANCE = new TabFileRemover();

    @Override
    public final Object call(Object obj) {
        TabDataItem tabDataItem = (TabDataItem) obj;
        StringBuilder sb = new StringBuilder();
        Logger2.debugWithVerbosity(Helpers.appendDuration(tabDataItem.id, sb, "Remove tab"), "TAB", Logger2.LogVerbosity.DETAILS);
        File webViewFile = FileUtils.getWebViewFile(tabDataItem.id);
        return Boolean.valueOf(webViewFile.exists() && webViewFile.delete());
    }
}
