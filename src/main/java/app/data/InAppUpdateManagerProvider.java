/*
 * Builds a new InAppUpdateManager on every get call, pulling the application, tabs API,
 * preferences, dialog factory and event tracker from their own providers at that moment.
 */
package app.data;

import android.app.Application;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.DialogFactory;
import app.browser.handlers.EventTracker;
import app.browser.handlers.InAppUpdateManager;
import app.browser.handlers.TabsApi;

import javax.inject.Provider;

public final class InAppUpdateManagerProvider implements Provider {
  public final CoreModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<TabsApi> tabsApiProvider;

  public final Provider<AppPrefs> appPrefsProvider;

  public final Provider<DialogFactory> dialogFactoryProvider;

  public final Provider<EventTracker> eventTrackerProvider;

  public InAppUpdateManagerProvider(
      CoreModule module,
      Provider<Application> applicationProvider,
      Provider<TabsApi> tabsApiProvider,
      Provider<AppPrefs> appPrefsProvider,
      Provider<DialogFactory> dialogFactoryProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.tabsApiProvider = tabsApiProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.dialogFactoryProvider = dialogFactoryProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public Object get() {
    // Each call creates a new manager and asks each dependency provider once, so any
    // single-instance scoping must come from whoever calls this provider.
    return new InAppUpdateManager(applicationProvider.get(), tabsApiProvider.get(), appPrefsProvider.get(), dialogFactoryProvider.get(), eventTrackerProvider.get());
  }
}
