/*
 * Click handler for the downloads "clear all" button. It always records an analytics event. Only
 * when the list holds at least one item does it show a confirm dialog from the activity's dialog
 * factory, whose confirm step is DeleteAllDownloadsDialog.
 */
package app.ui.activity;

import android.view.View;

import app.model.BrowserItem;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.DownloadsActivity;

import iron.web.jalepano.browser.R;

import java.util.List;

public final class DownloadsClearAllListener implements View.OnClickListener
{
    public final DownloadsActivity activity;

    @Override
    public final void onClick(View view)
    {
        activity.eventTracker.trackAction(AnalyticsCategory.DOWNLOADS, AnalyticsEvent.DWNLD_CLEAR_ALL);
        List<BrowserItem> data = activity.adapter.items;
        // A null or empty list shows no dialog, so a tap then only records the event.
        if(data != null && !data.isEmpty())
        {
            activity.showSingleDialog(activity.dialogFactory.showDialog(activity, activity.getString(R.string.delete_history), activity.getString(R.string.sure_delete_all_download), new DeleteAllDownloadsDialog(activity)));
        }
    }

    public DownloadsClearAllListener(DownloadsActivity activity)
    {
        this.activity = activity;
    }
}
