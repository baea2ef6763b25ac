/*
 * Subscriber for undoing a deleted history entry. When the restored UrlSuggestion arrives, it
 * becomes the entry's source and the entry goes back into the history list at its old position
 * with an insert notice. An error is only logged with the entry's URL.
 */
package app.ui.activity;

import app.log.Logger2;
import app.model.SearchEntry;
import app.model.UrlSuggestion;
import app.support.Helpers;
import app.util.LoggingSubscriber;

public class UndoHistoryItemSubscriber extends LoggingSubscriber
{
    public final HistoryDeleteObserver presenter;
    public final int position;
    public final SearchEntry item;

    public UndoHistoryItemSubscriber(HistoryDeleteObserver presenter, SearchEntry item, int position)
    {
        this.presenter = presenter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onError(Throwable e)
    {
        Logger2.warnWithVerbosity(e, Helpers.newBuilder("Error UNDO history item url:").append(item.url).toString(), "HISTORY", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public void onNext(Object o)
    {
        UrlSuggestion suggestion = (UrlSuggestion) o;
        Logger2.debugWithDetails(Helpers.newBuilder("History item is restored url:").append(item.url).toString(), "HISTORY");
        item.source = suggestion;
        // The position must lie between 0 and the current list size; calling add and then
        // notifyItemInserted keeps the adapter in step with its list.
        presenter.activity.adapter.items.add(position, item);
        presenter.activity.adapter.notifyItemInserted(position);
    }
}
