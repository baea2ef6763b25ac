/*
 * Hands out a new AdblockBridge on every get() call; the stored StorageModule is never consulted.
 */
package app.data;

import com.web.browser.managers.AdblockBridge;

import javax.inject.Provider;

public final class AdblockBridgeProvider implements Provider {
  public final StorageModule module;

  public AdblockBridgeProvider(StorageModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return new AdblockBridge();
  }
}
