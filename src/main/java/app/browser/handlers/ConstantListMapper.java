/*
 * Discards each incoming list and emits the list captured at construction, the same instance every
 * time.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class ConstantListMapper implements Func1 {
  public final List value;

  public ConstantListMapper(List value) {
    this.value = value;
  }

  @Override
  public final Object call(Object object) {
    List value = this.value;

    List list = (List) object;

    return value;
  }
}
