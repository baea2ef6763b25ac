/*
 * Joins the elements of an incoming list with '&', e.g. [a=1, b=2] becomes "a=1&b=2".
 */
package app.browser.handlers;

import android.text.TextUtils;

import java.util.List;

import rx.functions.Func1;

public final class AmpersandJoiner implements Func1 {
  public static final AmpersandJoiner INSTANCE = new AmpersandJoiner();

  @Override
  public final Object call(Object object) {
    return TextUtils.join("&", (List) object);
  }
}
