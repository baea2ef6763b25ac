/*
 * Maps a list to TRUE when at least one element equals Boolean.TRUE; an empty list gives false.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class AnyTrueFilter implements Func1 {
  public static final AnyTrueFilter INSTANCE = new AnyTrueFilter();

  @Override
  public final Object call(Object obj) {
    return Boolean.valueOf(((List) obj).contains(Boolean.TRUE));
  }
}
