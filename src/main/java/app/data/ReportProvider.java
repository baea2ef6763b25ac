/*
 * Creates an InMemoryLogBuffer with the event tracker attached. Its report-problem flag is decided
 * from a stored preference and the remote config.
 */
package app.data;

import android.text.TextUtils;

import app.browser.handlers.EventTracker;
import app.browser.handlers.KeyValueStore;
import app.browser.handlers.TabsApi;
import app.log.InMemoryLogBuffer;

import javax.inject.Provider;

public final class ReportProvider implements Provider {
  public final CoreModule module;

  public final Provider<TabsApi> tabsApiProvider;

  public final Provider<app.browser.handlers.AppPrefs> appPrefsProvider;

  public final Provider<EventTracker> eventTrackerProvider;

  public ReportProvider(CoreModule module, Provider<TabsApi> tabsApiProvider,
      Provider<app.browser.handlers.AppPrefs> appPrefsProvider, Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.tabsApiProvider = tabsApiProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public Object get() {
    TabsApi tabsApi = tabsApiProvider.get();
    // The preferences are used only through their KeyValueStore type, for the single getString
    // lookup below.
    KeyValueStore prefs = appPrefsProvider.get();
    EventTracker eventTracker = eventTrackerProvider.get();
    // Reporting stays allowed until an update result is stored; after that the remote config decides
    boolean allowReportProblem = !TextUtils.isEmpty(prefs.getString("key_last_update_result", ""))
        ? tabsApi.getConfig().getBooleanOrDefault("settings/allowReportProblem", false, true).booleanValue() : true;
    // Example: an empty or null key_last_update_result gives true without reading the config. Any
    // stored text makes the flag follow settings/allowReportProblem, read with false passed as its
    // default.
    return new InMemoryLogBuffer(allowReportProblem, eventTracker);
  }
}
