/*
 * Casts each element to String; it serves as the mapper when InMemoryLogBuffer joins log entries
 * for error reports.
 */
package app.log;

import rx.functions.Func1;

public final class ToStringFunction implements Func1 {
  public static final ToStringFunction INSTANCE = new ToStringFunction();

  @Override
  public final Object call(Object obj) {
    return (String) obj;
  }
}
