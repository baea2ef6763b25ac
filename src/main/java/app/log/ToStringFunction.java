package app.log;

import m.r.g_2;

/**
 * Casts each element to String for joining; null passes through, and any non-String throws
 * ClassCastException.
 */
public final class ToStringFunction implements g_2 {
  public static final ToStringFunction INSTANCE = new ToStringFunction();

  @Override
  public final Object call(Object obj) {
    return (String) obj;
  }
}
