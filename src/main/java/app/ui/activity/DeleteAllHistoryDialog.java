/*
 * Confirm handler for the "delete all history" dialog. It dismisses the dialog, then asks the
 * history repository to clear history. On success, on the main thread, it empties the activity's
 * list and refreshes the empty view; on failure it only logs, leaving the list as it was.
 */
package app.ui.activity;

import android.content.DialogInterface;

import app.log.Logger2;
import app.ui.adapter.HistoryAdapter;
import app.ui.dialog.DialogActionHandler;
import app.util.LoggingSubscriber;

import com.web.browser.ui.activity.HistoryActivity;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class DeleteAllHistoryDialog extends DialogActionHandler
{
    public final HistoryActivity activity;

    public DeleteAllHistoryDialog(HistoryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void unsupportedAction(DialogInterface dialogInterface, boolean destroy)
    {
        dialogInterface.dismiss();
        // observeOn moves the callbacks to the main thread because onNext touches the adapter and
        // views.
        activity.historyRepo.clearHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(new LoggingSubscriber()
        {
            @Override
            public void onError(Throwable e)
            {
                Logger2.debugWithDetails("Error delete all URL history", "HISTORY");
            }

            @Override
            public void onNext(Object o)
            {
                Logger2.debugWithVerbosity("All URL history deleted", "HISTORY", Logger2.LogVerbosity.DEFAULT);
                HistoryAdapter adapter = activity.adapter;
                // One new empty list serves as both the full and the shown list.
                adapter.allItems = adapter.items = new ArrayList<>();
                activity.adapter.notifyDataSetChanged();
                activity.updateEmptyView();
            }
        });
    }
}
