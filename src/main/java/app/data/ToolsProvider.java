/*
 * Returns a new ReportIssueFragment on every get() call; the stored module is not consulted.
 */
package app.data;

import app.settings.ReportIssueFragment;

import javax.inject.Provider;

public final class ToolsProvider implements Provider {
  public final UtilsModule module;

  public ToolsProvider(UtilsModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return new ReportIssueFragment();
  }
}
