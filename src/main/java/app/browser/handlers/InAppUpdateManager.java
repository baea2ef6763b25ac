/*
 * Decides when in-app updates may be offered and when the update dialog may appear, from
 * remote-config flags and from timestamps and a counter kept in AppPrefs. refreshFailureWindow and
 * markUpdateDialogShown write those values, and the should... checks read them.
 * RemoteConfigSubscriber resets them when a new latest version arrives. completeUpdate2 passes the
 * final install step to the Play Core manager built in the constructor.
 */
package app.browser.handlers;

import android.app.Application;
import android.os.Build;

import app.log.Logger2;
import app.support.Helpers;
import app.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class InAppUpdateManager {

  public TabsApi settings;
  public AppPrefs storage;
  public DialogFactory tracker;
  public EventTracker eventSender;

  /**
   * Kept in memory only, so each new instance starts false. Once a dialog was shown, it stops
   * priority 4 from resetting the stored time and counter.
   */
  public boolean dialogShown = false;

  public PlayUpdateController playUpdater;

  public InAppUpdateManager(
      Application application,
      TabsApi settings,
      AppPrefs storage,
      DialogFactory tracker,
      EventTracker eventSender) {
    this.settings = settings;
    this.storage = storage;
    this.tracker = tracker;
    this.eventSender = eventSender;

    // Made whatever the config says now: a config applied later may turn in-app updates on, and
    // its callers then read playUpdater.
    AdBlockModule host = new AdBlockModule(application, settings, eventSender);
    playUpdater = new PlayUpdateController(application, host);
  }

  /** Completes a downloaded in-app update */
  public void completeUpdate2() {
    if (playUpdater != null) {
      playUpdater.appUpdateManager.completeUpdate();
    }
  }

  /**
   * Needs Lollipop or later, the remote flag set (false when absent) and 14 days since the last
   * lock. With no lock stored the base is 0, so that part passes.
   */
  public final boolean shouldShowInAppUpdate() {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
        settings
            .getRemoteConfig()
            .getBooleanOrDefault("update/enableInApp", false, true))
        && (storage.getLong("key_last_lock_in_app_update_time", 0) +
            TimeUnit.DAYS.toMillis(14) < TimeUtils.currentGmtMillis());
  }

  public final boolean isMandatoryUpdate() {
    final int mandatoryVer = settings.getRemoteConfig().getInteger("update/mandatoryFromVer");
    // True when the remote minimum version is at most 404000: for example 403000 gives true and
    // 405000 gives false.
    return 404000 >= mandatoryVer;
  }

  public final boolean shouldShowUpdateDialog(int priority) {
    final long lastDialogTime = storage.getLong("key_last_update_dialog_time", 0);
    final String src =
        Helpers.newBuilderWithNumber(
                "Check if need to show update dialog priority:", priority, ", last time showing:")
            .append(TimeUtils.formatIso8601(lastDialogTime))
            .toString();
    Logger2.debugWithVerbosity(src, "UPDATE", Logger2.LogVerbosity.DEFAULT);

    // Priorities 0 and 1 wait 7 days, 3 and 4 wait 1 day, 5 always shows, and any other value
    // never shows.
    switch (priority) {
      case 0:
      case 1:
        return TimeUtils.currentGmtMillis() >
            lastDialogTime + TimeUnit.DAYS.toMillis(7);
      case 2:
        {
          final long viewCount =
              storage.getLong("key_last_update_dialog_counter", 0);
          // Priority 2 is daily for the first three showings, then weekly: a counter of 3 switches
          // to the 7-day wait.
          if (viewCount < 3) {
            return TimeUtils.currentGmtMillis() >
                lastDialogTime + TimeUnit.DAYS.toMillis(1);
          } else {
            return TimeUtils.currentGmtMillis() >
                lastDialogTime + TimeUnit.DAYS.toMillis(7);
          }
        }
      case 3:
        return TimeUtils.currentGmtMillis()
            > lastDialogTime + TimeUnit.DAYS.toMillis(1);
      case 4:
        // The reset takes effect for later calls; this call still compares against the
        // lastDialogTime read above.
        if (!dialogShown) {
          storage.putLong2("key_last_update_dialog_time", 0);
          storage.putLong2("key_last_update_dialog_counter", 0);
        }
        return TimeUtils.currentGmtMillis()
            > lastDialogTime + TimeUnit.DAYS.toMillis(1);
      case 5: // show always
        return true;
      default:
        return false;
    }
  }

  public final void refreshFailureWindow() {
    long lastFailTime = storage.getLong("key_last_fail_in_app_update_time", 0);
    if (lastFailTime == 0) {
      // first failure: remember when it happened
      lastFailTime = TimeUtils.currentGmtMillis();
      storage.putLong2("key_last_fail_in_app_update_time", lastFailTime);
    }

    // failures lasted more than 14 days: lock in-app updates
    if (lastFailTime < (TimeUtils.currentGmtMillis() - TimeUnit.DAYS.toMillis(14))) {
      storage.putLong2("key_last_lock_in_app_update_time", TimeUtils.currentGmtMillis());
      storage.putLong2("key_last_fail_in_app_update_time", 0);
    }
  }

  public void markUpdateDialogShown() {
    dialogShown = true;
    storage.putLong2("key_last_update_dialog_time", TimeUtils.currentGmtMillis());
    storage.putLong2("key_last_update_dialog_counter",
        storage.getLong("key_last_update_dialog_counter", 0) + 1);
  }

}
