/*
 * Rx step that decides, for one filter list, whether to run an update check, and returns an
 * Observable of the outcome. A list whose id is already in updatingIds gets NOT_TIME_TO_UPDATE
 * straight away. Otherwise, when the connection rules allow, the list passes through
 * AdBlockStaleFilter with the stored update times, then AdBlockUpdateFunc and UpdateCheckFunc.
 * When they do not allow it, NOT_TIME_TO_UPDATE is emitted.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import static app.log.Logger2.LogVerbosity.DEFAULT;
import static app.log.Logger2.LogVerbosity.DETAILS;

import app.common.CommonUtils;
import app.data.FilterList;
import app.data.ListUpdateTask;
import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public final class UpdateChecker implements Func1 {
	public final UpdateManager instanceManager;

	public UpdateChecker(UpdateManager instanceManager){
		this.instanceManager = instanceManager;
	}

	@Override
	public final Object call(Object o) {
		UpdateManager adBlockInstanceManager = this.instanceManager;
		FilterList instance = (FilterList) o;
		Observable updateCheckObservable;
		// A list whose id is in updatingIds gets no second check started.
		if (!adBlockInstanceManager.updatingIds.contains(instance.getId())) {
			Map<String, Long> updateTimes = adBlockInstanceManager.getUpdateTimes();
			boolean shouldUpdate;
			// A list with no stored update time counts as never updated, and that alone allows an
			// update.
			boolean hasNeverUpdated = updateTimes.get(instance.getId()) == null;
			// Update on Wi-Fi, when the Wi-Fi-only option is off, or when the list was never updated
			shouldUpdate = CommonUtils.isWifiConnected()
					|| !adBlockInstanceManager.appPreferences.getBoolean(App.instance.getString(R.string.key_update_on_wi_fi_only),
							App.instance.getResources().getBoolean(R.bool.update_on_wi_fi_only_default_value))
					|| hasNeverUpdated;
			// For example, on mobile data with Wi-Fi-only on and a stored time, shouldUpdate is
			// false and the list is reported as not time to update.
			if (shouldUpdate) {
				updateCheckObservable = Observable.just(instance)
					.map(new AdBlockStaleFilter(adBlockInstanceManager, updateTimes))
					.flatMap(new AdBlockUpdateFunc(instance))
					.flatMap(new UpdateCheckFunc(adBlockInstanceManager, instance));
			} else {
				// isWifiConnected is queried again here, so the log shows the connection state at
				// logging time.
				Logger2.debugWithVerbosity(Helpers.appendTwoTexts(Helpers.newBuilder("It is not time to update for instance: ").append(instance.getName()).append(", connection is "), CommonUtils.isWifiConnected() ? "" : "NOT", " WIFI"), "AD_BLOCK", DETAILS);
				ListUpdateTask updateInfo = new ListUpdateTask(instance, ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE);
				updateCheckObservable = Observable.just(updateInfo);
			}
		} else {
			Logger2.debugWithVerbosity(Helpers.newBuilder("Update of instance: ").append(instance.getName()).append(", already started").toString(), "AD_BLOCK", DEFAULT);
			// This reports the same status as the not-time case, so the status alone does not tell
			// the two apart downstream.
			updateCheckObservable = Observable.just(new ListUpdateTask(instance, ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE));
		}
		return updateCheckObservable;
	}
}
