/*
 * Returns a new StatsReporter on every get() call, independent of the stored module.
 */
package app.data;

import app.stats.StatsReporter;

import javax.inject.Provider;

public final class ReceiverProvider implements Provider {
  public final CoreModule module;

  public ReceiverProvider(CoreModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return new StatsReporter();
  }
}
