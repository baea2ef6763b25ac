/*
 * Ignores the incoming Boolean and emits the list captured at construction, whether the flag is
 * true or false.
 */
package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class ListPassThrough implements Func1 {
  public final List list;

  public ListPassThrough(List list) {
    this.list = list;
  }

  @Override
  public final Object call(Object object) {
    List list = this.list;
    Boolean flag = (Boolean) object;
    return list;
  }
}
