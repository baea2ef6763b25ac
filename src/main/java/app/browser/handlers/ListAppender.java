/*
 * Appends the captured items to the incoming list in place and emits that same list, so the
 * incoming list must be mutable.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class ListAppender implements Func1 {
  public final List items;

  public ListAppender(List items) {
    this.items = items;
  }

  @Override
  public final Object call(Object object) {
    List items = this.items;

    List list = (List) object;

    list.addAll(items);

    return list;
  }
}
