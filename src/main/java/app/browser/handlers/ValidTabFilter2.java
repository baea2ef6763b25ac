package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

/**
 * Keeps only non-null tabs whose id is not -1.
 */
public final class ValidTabFilter2 implements m.r.g_2 {
  public static final ValidTabFilter2 INSTANCE = new ValidTabFilter2();

  @Override
  public final Object call(Object object) {
    TabDataItem item = (TabDataItem) object;

    return item != null && item.id != -1L;
  }
}
