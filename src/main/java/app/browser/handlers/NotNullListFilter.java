/*
 * Maps a list to true when it is non-null, so it works as a predicate that passes only present
 * lists.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class NotNullListFilter implements Func1 {
  public static final NotNullListFilter INSTANCE = new NotNullListFilter();

  @Override
  public final Object call(Object obj) {
    return Boolean.valueOf((List) obj != null);
  }
}
