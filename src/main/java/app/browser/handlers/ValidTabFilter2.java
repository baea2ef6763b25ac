/*
 * Predicate that accepts a tab only when it is non-null and its id is not -1.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class ValidTabFilter2 implements Func1 {
  public static final ValidTabFilter2 INSTANCE = new ValidTabFilter2();

  @Override
  public final Object call(Object object) {
    TabDataItem item = (TabDataItem) object;

    return item != null && item.id != -1L;
  }
}
