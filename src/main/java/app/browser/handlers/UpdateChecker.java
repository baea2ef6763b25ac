package app.browser.handlers;

import static app.log.Logger2.Verbosity.DEFAULT;
import static app.log.Logger2.Verbosity.DETAILS;

import app.data.FilterList;
import app.data.ListUpdateTask;
import app.log.Logger2;
import app.support.Helpers;
import app.util.DeviceUtils;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.util.Map;

/**
 * Maps a filter list to an update chain, or to a NOT_TIME_TO_UPDATE task when no update runs.
 */
public final class UpdateChecker implements m.r.g_2 {
	public final UpdateManager instanceManager;

	public UpdateChecker(UpdateManager instanceManager){
		this.instanceManager = instanceManager;
	}

	@Override
	public final Object call(Object o) {
		UpdateManager adBlockInstanceManager = this.instanceManager;
		FilterList instance = (FilterList) o;
		m.h_2 updateCheckObservable;
		// A list already being updated is not started twice. The caller still gets a task item
		// instead of nothing.
		if (!adBlockInstanceManager.updatingIds.contains(instance.getId())) {
			Map<String, Long> updateTimes = adBlockInstanceManager.getUpdateTimes();
			boolean shouldUpdate;
			// A list with no stored update time counts as never updated and bypasses the
			// Wi-Fi-only setting.
			boolean hasNeverUpdated = updateTimes.get(instance.getId()) == null;
			// Update on Wi-Fi, when the Wi-Fi-only option is off, or when the list was never updated
			shouldUpdate = DeviceUtils.isWifiConnected()
					|| !adBlockInstanceManager.settings.getBoolean(App.instance.getString(R.string.key_update_on_wi_fi_only),
							App.instance.getResources().getBoolean(R.bool.update_on_wi_fi_only_default_value))
					|| hasNeverUpdated;
			if (shouldUpdate) {
				// The staleness filter uses the same updateTimes map that was read above.
				updateCheckObservable = new m.s.e.i_2<>(instance)
					.h(new AdBlockStaleFilter(adBlockInstanceManager, updateTimes))
					.f(new AdBlockUpdateFunc(instance))
					.f(new UpdateCheckFunc(adBlockInstanceManager, instance));
			} else {
				Logger2.debugWithVerbosity(Helpers.appendTwoTexts(Helpers.newBuilder("It is not time to update for instance: ").append(instance.getName()).append(", connection is "), DeviceUtils.isWifiConnected() ? "" : "NOT", " WIFI"), "AD_BLOCK", DETAILS);
				ListUpdateTask updateInfo = new ListUpdateTask(instance, ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE);
				updateCheckObservable = new m.s.e.i_2<>(updateInfo);
			}
		} else {
			Logger2.debugWithVerbosity(Helpers.newBuilder("Update of instance: ").append(instance.getName()).append(", already started").toString(), "AD_BLOCK", DEFAULT);
			updateCheckObservable = new m.s.e.i_2<>(new ListUpdateTask(instance, ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE));
		}
		return updateCheckObservable;
	}
}
