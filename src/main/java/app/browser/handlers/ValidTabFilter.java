/*
 * Maps a tab to true unless its id is -1, so tabs carrying that id are filtered out.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class ValidTabFilter implements Func1 {
  public static final ValidTabFilter INSTANCE = new ValidTabFilter();

  @Override
  public final Object call(Object obj) {
    return Boolean.valueOf(((TabDataItem) obj).id != -1L);
  }
}
