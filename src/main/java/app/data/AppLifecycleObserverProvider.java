/*
 * Assembles an AppLifecycleObserver from five collaborators, each pulled from its own provider
 * whenever get() runs: a ConnectivityReceiver, the app preferences, the event tracker, the tabs
 * API and the in-app update manager. The stored module plays no part in construction, and every
 * call yields a new observer.
 */
package app.data;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.EventTracker;
import app.browser.handlers.InAppUpdateManager;
import app.browser.handlers.TabsApi;
import app.net.ConnectivityReceiver;

import com.web.browser.ui.utils.AppLifecycleObserver;

import javax.inject.Provider;

public final class AppLifecycleObserverProvider implements Provider {
  public final CoreModule module;

  /**
   * Supplies the ConnectivityReceiver that becomes the observer's first constructor argument.
   */
  public final Provider<ConnectivityReceiver> clientProvider;

  public final Provider<AppPrefs> appPrefsProvider;

  public final Provider<EventTracker> eventTrackerProvider;

  public final Provider<TabsApi> tabsApiProvider;

  public final Provider<InAppUpdateManager> inAppUpdateManagerProvider;

  public AppLifecycleObserverProvider(CoreModule module,
      Provider<ConnectivityReceiver> clientProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<EventTracker> eventTrackerProvider, Provider<TabsApi> tabsApiProvider,
      Provider<InAppUpdateManager> inAppUpdateManagerProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.tabsApiProvider = tabsApiProvider;
    this.inAppUpdateManagerProvider = inAppUpdateManagerProvider;
  }

  @Override
  public Object get() {
    ConnectivityReceiver client = clientProvider.get();
    AppPrefs appPrefs = appPrefsProvider.get();
    EventTracker eventTracker = eventTrackerProvider.get();
    TabsApi tabsApi = tabsApiProvider.get();
    InAppUpdateManager inAppUpdateManager = inAppUpdateManagerProvider.get();
    // The constructor takes inAppUpdateManager ahead of tabsApi, the reverse of the order they
    // were fetched above; keep this argument order when editing.
    return new AppLifecycleObserver(client, appPrefs, eventTracker, inAppUpdateManager, tabsApi);
  }
}
