/*
 * Creates the tracker through AppUtils.createTracker from the global App instance, an EventSink
 * and the tabs API's config, all gathered on each call.
 */
package app.data;

import app.browser.handlers.TabsApi;
import app.reporter.EventSink;
import app.util2.AppUtils;

import com.web.browser.App;

import javax.inject.Provider;

public final class TrackerProvider implements Provider {
  public final CoreModule module;

  public final Provider<TabsApi> tabsApiProvider;

  public final Provider<EventSink> eventSinkProvider;

  public TrackerProvider(CoreModule module, Provider<TabsApi> tabsApiProvider,
      Provider<EventSink> eventSinkProvider) {
    this.module = module;
    this.tabsApiProvider = tabsApiProvider;
    this.eventSinkProvider = eventSinkProvider;
  }

  @Override
  public Object get() {
    TabsApi tabsApi = tabsApiProvider.get();
    EventSink eventSink = eventSinkProvider.get();
    // The App is read from the static App.instance field at call time rather than through an
    // injected provider.
    return AppUtils.createTracker(App.instance, eventSink, tabsApi.getConfig());
  }
}
