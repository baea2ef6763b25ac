/*
 * Predicate that accepts a list only when it is non-null and has at least one element.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class NonEmptyListFilter2 implements Func1 {
  public static final NonEmptyListFilter2 INSTANCE = new NonEmptyListFilter2();

  @Override
  public final Object call(Object object) {
    List list = (List) object;

    return list != null && !list.isEmpty();
  }
}
