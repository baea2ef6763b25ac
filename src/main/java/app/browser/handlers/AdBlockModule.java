/*
 * Holds the application, tabs API and event tracker given at construction, as an UpdateHost for
 * PlayUpdateController, with no behavior of its own.
 */
package app.browser.handlers;

import android.app.Application;

public final class AdBlockModule implements PlayUpdateController.UpdateHost {
  public final Application application;

  public final TabsApi dataSource;

  public final EventTracker tracker;

  public AdBlockModule(Application application, TabsApi tabsApi, EventTracker eventTracker) {
    this.application = application;
    this.dataSource = tabsApi;
    this.tracker = eventTracker;
  }
}
