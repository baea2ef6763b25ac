/*
 * Checks when an ad-block filter list may download, through the two steps the update path chains.
 * stale() runs a list through AdBlockStaleFilter and then AdBlockUpdateFunc, with a last-update
 * time it builds itself. check() runs UpdateChecker, which reads last-update times from the
 * manager's preferences and answers with a ListUpdateTask status. Both use the manager and the
 * list's data folder that setUp prepares before each test.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;
import app.data.ListUpdateTask;
import app.di.AppComponentImpl;
import app.util.FileUtils;

import com.google.gson.Gson;
import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

/**
 * When an ad-block filter list is due for a download: its expiry (updateTimer, at least a day,
 * else four days), a missing data file, a running update and the Wi-Fi-only setting.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * One day in milliseconds. updateTimer values are in seconds (2 * 86400 is two days), so the
     * ages passed to stale() are scaled with this.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private UpdateManager manager;
    private File dataFile;

    @Before
    public void setUp() {
        // The remote config is set before the download manager is taken, since the manager's
        // network side is built on the config's url.
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        component.database.get().setRemoteConfigJson("{\"config\":{\"url\":\"https://config.example.com/c\"}}");
        manager = (UpdateManager) component.downloadManager.get();
        dataFile = FileUtils.getAdblockDir(App.instance, "easylist");
        // The folder has to exist for the list to count as downloaded; the first test deletes it
        // to reach the missing-data case.
        dataFile.mkdirs();
    }

    /**
     * Parses the list from JSON, so updateTimer goes through the same Gson mapping that stored
     * lists go through.
     */
    private FilterList list(int updateTimer) {
        return new Gson().fromJson("{\"id\":\"easylist\",\"name\":\"EasyList\",\"active\":true,\"updateTimer\":"
                + updateTimer + "}", FilterList.class);
    }

    private boolean stale(FilterList list, long sinceUpdate) {
        // Puts the list's last update sinceUpdate milliseconds before now.
        Map<String, Long> times = Collections.singletonMap("easylist", System.currentTimeMillis() - sinceUpdate);
        // The Boolean the chain emits is true when the list is due.
        return (Boolean) Observable.just(list).map(new AdBlockStaleFilter(manager, times))
                .flatMap(new AdBlockUpdateFunc(list)).toBlocking().first();
    }

    @Test
    public void listIsStaleAfterItsTimerOrFourDays() {
        assertFalse(stale(list(2 * 86400), DAY));
        assertTrue(stale(list(2 * 86400), 2 * DAY + 1000L));
        assertFalse(stale(list(3600), 3 * DAY));
        assertTrue(stale(list(3600), 4 * DAY + 1000L));
        // Succeeds only because the folder setUp made is still empty; File.delete removes no
        // folder that has content.
        assertTrue(dataFile.delete());
        // With the data gone, one day since the update is enough, although the four-day mark is
        // far off.
        assertTrue(stale(list(3600), DAY));
    }

    private ListUpdateTask check(FilterList list) {
        // The result of call is cast to a raw Observable, and its first item is taken as the
        // list's task.
        return (ListUpdateTask) ((Observable) new UpdateChecker(manager).call(list)).toBlocking().first();
    }

    @Test
    public void listIsNotDownloadedWhileUpdatingOrOffWifi() {
        FilterList list = list(3600);
        manager.appPreferences.putString("key_adblock_update_time",
                "{\"easylist\":" + (System.currentTimeMillis() - DAY) + "}");
        // An hourly timer falls back to four days, and only one day has passed.
        assertEquals(ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE, check(list).status);

        manager.appPreferences.putString("key_adblock_update_time",
                "{\"easylist\":" + (System.currentTimeMillis() - 10 * DAY) + "}");
        // Ten days is past due, so only the Wi-Fi-only switch holds the download back here.
        manager.appPreferences.putBoolean(App.instance.getString(R.string.key_update_on_wi_fi_only), true);
        assertEquals(ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE, check(list).status);

        manager.appPreferences.putBoolean(App.instance.getString(R.string.key_update_on_wi_fi_only), false);
        // An id already in updatingIds is not started a second time.
        manager.updatingIds.add("easylist");
        assertEquals(ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE, check(list).status);
        // Cleared so the id does not stay in the manager's set for later checks.
        manager.updatingIds.clear();
    }
}
