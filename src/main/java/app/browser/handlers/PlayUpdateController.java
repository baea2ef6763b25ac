/*
 * Wraps the Play Core update manager. The constructor creates it and registers installListener.
 * requestUpdate fetches update info and passes success or failure to listener objects on the main
 * executor, and installListener reacts to install state changes. The host must be an
 * AdBlockModule, because the listener casts it to reach the application, settings and event
 * tracker.
 */
package app.browser.handlers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.Logger2;
import app.support.Helpers;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import app.tasks.Task;
import app.tasks.TaskExecutors;

import java.util.concurrent.Executor;

import rx.functions.Action1;

public class PlayUpdateController {

  /**
   * Play Core appUpdateManager, used for inAppUpdates:
   */
  public AppUpdateManager appUpdateManager;
  /**
   * Typed as the empty UpdateHost interface, but installListener casts it to AdBlockModule. Any
   * other implementation fails with ClassCastException once an update downloads.
   */
  public UpdateHost host;

  /** Receiver of in-app update events */
  public interface UpdateHost {
  }

  public PlayUpdateController(Application application,
                               UpdateHost host) {
    this.host = host;
    appUpdateManager = AppUpdateManagerFactory.create(application);
    // installListener is a field initializer, so it is already set when this line runs.
    appUpdateManager.registerListener(installListener);
  }

  public void requestUpdate(Activity activity, int requestCode,
                     final Action1<Exception> failure) {
    Task<AppUpdateInfo> appUpdateInfoTask =
        appUpdateManager.getAppUpdateInfo();
    Executor executor = TaskExecutors.MAIN_EXECUTOR;

    appUpdateInfoTask.addOnSuccessListener(executor,
        new InAppUpdateListener(this, activity, requestCode, failure));

    appUpdateInfoTask.addOnFailureListener(executor, new AppInfoErrorListener(failure));
  }

  /**
   * Create InstallStateUpdatedListener instance to be used for updating UI based on state
   */
  public InstallStateUpdatedListener installListener = installState -> {
      String msg = Helpers.newBuilder("Install State changed state: ")
          .append(installState.installStatus()).toString();
      Logger2.LogVerbosity verbosity = Logger2.LogVerbosity.DEFAULT;
      Logger2.debugWithVerbosity(msg, "UPDATE", verbosity);
      // On download, a local broadcast tells the app to show its update message, and settings mark
      // the update as ready.
      if (installState.installStatus() == 11) {
        // update downloaded
        AdBlockModule module = (AdBlockModule) host;
        Application application = module.application;
        TabsApi settings = module.dataSource;
        EventTracker eventTracker = module.tracker;
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("show_update_message_action"));
        settings.setUpdateReady(true);
        eventTracker.trackAction(AnalyticsCategory.UPDATE, AnalyticsEvent.INAPP_DWNLD);
      } else if (installState.installStatus() == 4) {
        // update installed
        if (appUpdateManager != null) {
          // Inside the lambda, this is the controller, so the field itself is unregistered and no
          // further states arrive.
          appUpdateManager.unregisterListener(this.installListener);
        }

        Logger2.infoWithVerbosity("New version of App 4.4.0 installed!", "UPDATE", verbosity);
      }
  };
}
