/*
 * Logs, before a remote config update, when the last update happened and which URL will be
 * fetched; it only reads settings and changes nothing.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.support.Helpers;
import app.util.TimeUtils;

import rx.functions.Action1;

public final class RemoteConfigUpdateAction implements Action1 {
  public final RemoteConfigManager configStore;

  public RemoteConfigUpdateAction(RemoteConfigManager remoteConfigManager) {
    this.configStore = remoteConfigManager;
  }

  @Override
  public final void call(Object obj) {
    RemoteConfigManager remoteConfigManager = this.configStore;
    String str = (String) obj;
    // A stored time of 0, which is also the default when the key is absent, means there was no
    // earlier update, so the timestamp line is skipped.
    long longValue = remoteConfigManager.settings.getLong("key_last_update_time", 0L);
    String str2 = "";
    String formatIso8601 = longValue == 0 ? str2 : TimeUtils.formatIso8601(longValue);
    if (!TextUtils.isEmpty(formatIso8601)) {
      String concatThree = Helpers.concatThree("Last remoteConfig update was at: ", formatIso8601, ",going to retrieve an update now");
      Logger2.infoWithVerbosity(concatThree, "CONFIGS", LogVerbosity.DEFAULT);
    }
    String concatStrings = Helpers.concatStrings("Update url for RemoteConfig is ", str);
    Logger2.debugWithVerbosity(concatStrings, "CONFIGS", LogVerbosity.DEFAULT);
  }
}
