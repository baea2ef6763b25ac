/*
 * Static helpers that start the downloads screen or the tabs screen from a given activity. The
 * tabs screen is started for a result with request code 222, so the caller gets its answer back in
 * its own result callback.
 */
package app.browser.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.web.browser.ui.activity.DownloadsActivity;
import com.web.browser.ui.activity.TabsActivity;

public class ActivityLauncher {
    public static final void openDownloads(Activity activity) {
        Intent intent = new Intent(activity, DownloadsActivity.class);
        activity.startActivity(intent);
    }

    public static final void openTabs(Activity activity, boolean hasTabItems) {
        Intent intent = new Intent(activity, TabsActivity.class);
        Bundle bundle = new Bundle();
        // The flag goes in as an int, 1 when there are tab items and 0 otherwise.
        bundle.putInt("tab_data_items", hasTabItems ? 1 : 0);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 222);
    }
}
