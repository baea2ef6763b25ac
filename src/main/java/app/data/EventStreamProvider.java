/*
 * Builds the event stream from the Application and two remote-config strings. Every get() call
 * also registers reporter error tracking, reading four config strings in total.
 */
package app.data;

import android.app.Application;

import app.browser.handlers.TabsApi;
import app.util2.AppUtils;

import javax.inject.Provider;

public final class EventStreamProvider implements Provider {
  public final CoreModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<TabsApi> tabsApiProvider;

  public EventStreamProvider(CoreModule module, Provider<Application> applicationProvider,
      Provider<TabsApi> tabsApiProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.tabsApiProvider = tabsApiProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    TabsApi tabsApi = tabsApiProvider.get();
    // The reporter's own failures go to the diagnostics stream of the config.
    AppUtils.trackReporterErrors(application, tabsApi.getConfig().getStringOrDefault("diagnostics/url", "", true),
        tabsApi.getConfig().getStringOrDefault("diagnostics/stream", "", true));
    // The events/url and events/stream values, each read with an empty-string default, go to
    // createEventStream, and its result is returned as is.
    return AppUtils.createEventStream(application, tabsApi.getConfig().getStringOrDefault("events/url", "", true),
        tabsApi.getConfig().getStringOrDefault("events/stream", "", true));
  }
}
