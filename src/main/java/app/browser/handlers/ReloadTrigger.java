package app.browser.handlers;

/**
 * Ignores the flag and refreshes the manager's current favourite sites.
 */
public final class ReloadTrigger implements m.r.g_2 {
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
