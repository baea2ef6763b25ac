/*
 * Deletes a tab's saved web view file, if present, and then its screenshot file. The result is
 * true only when the screenshot existed and was deleted, whatever happened to the web view file.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import app.util.FileUtils;

import java.io.File;

import rx.functions.Func1;

public final class TabFileDeleter implements Func1 {
  public static final TabFileDeleter INSTANCE = new TabFileDeleter();

  @Override
  public final Object call(Object object) {
    TabDataItem item = (TabDataItem) object;

    File f = FileUtils.getWebViewFile(item.id);

    if (f.exists()) {
      f.delete();
    }

    f = FileUtils.getTabScreenshotFile(item.id, item.urlState.url);

    return f.exists() && f.delete();
  }
}
