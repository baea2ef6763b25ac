package app.browser.handlers;

import java.util.List;

/**
 * Passes only lists that are non-null and have at least one element.
 */
public final class NonEmptyListFilter2 implements m.r.g_2 {
  public static final NonEmptyListFilter2 INSTANCE = new NonEmptyListFilter2();

  @Override
  public final Object call(Object object) {
    List list = (List) object;

    return list != null && !list.isEmpty();
  }
}
