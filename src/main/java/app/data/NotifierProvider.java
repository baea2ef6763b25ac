/*
 * Returns a new ConnectivityReceiver on each get() call; nothing from the module is needed.
 */
package app.data;

import app.net.ConnectivityReceiver;

import javax.inject.Provider;

public final class NotifierProvider implements Provider {
  public final CoreModule module;

  public NotifierProvider(CoreModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return new ConnectivityReceiver();
  }
}
