/*
 * Ignores the incoming Boolean and returns the manager's Observable that refreshes its current
 * lanviLin value.
 */
package app.browser.handlers;

import rx.functions.Func1;

public final class ReloadTrigger implements Func1 {
  public final HomePageManager manager;

  public ReloadTrigger(HomePageManager manager) {
    this.manager = manager;
  }

  @Override
  public final Object call(Object object) {
    HomePageManager manager = this.manager;

    Boolean flag = (Boolean) object;

    return manager.refreshLanviLinObservable(manager.lanviLin);
  }
}
