/*
 * Turns a finished filter-list download into the ad blocker's data file and records when that list
 * was last updated. The bridge first writes the converted data to a temporary file. Only a
 * non-empty result replaces the stored file for that list, by a delete followed by a rename. A
 * successful swap stamps the list's id with the current GMT time in the update-times map, which is
 * then saved as JSON in preferences. Tasks whose status is not SUCCESS are ignored.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.ListUpdateTask;
import app.log.Logger2;
import app.support.Helpers;
import app.util.FileUtils;
import app.util.TimeUtils;

import com.web.browser.App;

import java.io.File;
import java.util.Map;

import rx.functions.Action1;

public final class AdBlockLoader implements Action1 {
    public final UpdateManager owner;

    public AdBlockLoader(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public final void call(Object obj) {
        // Path of the installed data file, or null when any step fails; every null path ends at
        // the warning below.
        String str;
        UpdateManager updateManager = this.owner;
        ListUpdateTask listUpdateTask = (ListUpdateTask) obj;
        ListUpdateTask.UpdateStatus updateStatus = listUpdateTask.status;
        ListUpdateTask.UpdateStatus updateStatus2 = ListUpdateTask.UpdateStatus.SUCCESS;
        if (updateStatus == updateStatus2) {
            if (listUpdateTask.file.exists()) {
                String id = listUpdateTask.filterList.getId();
                // For an id "easylist" this is "easylist_tmp.bin" in the "adblock" directory, so a
                // failed conversion leaves the current data file untouched.
                File file = new File(FileUtils.getOrCreateDir(App.instance, "adblock"), String.format("%s_tmp.bin", id));
                updateManager.adBlockerBridge.createClientDataFile(listUpdateTask.file.getAbsolutePath(), file.getAbsolutePath());
                // A missing or zero-length output counts as a failed conversion.
                if (file.exists() && file.length() > 0) {
                    File adBlockFile = FileUtils.getAdblockDir(App.instance, listUpdateTask.filterList.getId());
                    // The old file is removed first so the rename has a free target.
                    FileUtils.deleteFile(adBlockFile);
                    // renameTo signals failure by returning false rather than by throwing.
                    if (file.renameTo(adBlockFile)) {
                        str = adBlockFile.getAbsolutePath();
                    } else {
                        str = null;
                    }
                } else {
                    Logger2.warnWithDetails(Helpers.newBuilder("Error create new AdBlock data file serialization problem, instance:")
                            .append(listUpdateTask.filterList.getId()).toString(), "AD_BLOCK");
                    str = null;
                }
            } else {
                // A missing download file also falls through to the rename warning below.
                str = null;
            }
            if (str != null) {
                Logger2.debugWithVerbosity(Helpers.concatStrings("AdBlock data was loaded successfully file:", str), "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
                // The whole map is serialized back under one preference key, not just this list's
                // entry.
                Map<String, Long> updateTimes = updateManager.getUpdateTimes();
                updateTimes.put(listUpdateTask.filterList.getId(), TimeUtils.currentGmtMillis());
                updateManager.appPreferences.putString("key_adblock_update_time", updateManager.gson.toJson(updateTimes));
            } else {
                Logger2.warnWithDetails(Helpers.newBuilder("Error create new AdBlock data file rename file problem, instance:")
                        .append(listUpdateTask.filterList.getId()).toString(), "AD_BLOCK");
            }
        }
    }
}
