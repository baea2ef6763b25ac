/*
 * Builds an EventLogger from a TabsApi and an AnalyticsClient, pulling each from its own provider
 * when get() runs.
 */
package app.data;

import app.analytics.EventLogger;
import app.analytics2.AnalyticsClient;
import app.browser.handlers.TabsApi;

import javax.inject.Provider;

public final class AnalyticsProvider implements Provider {
  public final CoreModule module;

  public final Provider<TabsApi> tabsApiProvider;

  /**
   * Accepts a provider of any AnalyticsClient subtype, so a subclass binding can feed the logger.
   */
  public final Provider<? extends AnalyticsClient> analyticsClientProvider;

  public AnalyticsProvider(CoreModule module, Provider<TabsApi> tabsApiProvider,
      Provider<? extends AnalyticsClient> analyticsClientProvider) {
    this.module = module;
    this.tabsApiProvider = tabsApiProvider;
    this.analyticsClientProvider = analyticsClientProvider;
  }

  @Override
  public Object get() {
    // Both dependencies are fetched on every get() call, and each call wraps them in a new
    // EventLogger.
    TabsApi tabsApi = tabsApiProvider.get();
    AnalyticsClient analyticsClient = analyticsClientProvider.get();
    return new EventLogger(tabsApi, analyticsClient);
  }
}
