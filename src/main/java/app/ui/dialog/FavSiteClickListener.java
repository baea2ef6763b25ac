/*
 * Handles a tap on 'Fav Sites' in the history menu sheet by toggling the selected entry as a
 * favourite site. The sheet's isFavorite flag decides whether the activity's bookmark store
 * updates the URL or inserts it along with its title. The matching analytics event is recorded,
 * and the sheet is dismissed afterwards.
 */
package app.ui.dialog;

import android.view.View;

import app.log.Logger2;
import app.model.SearchEntry;
import app.ui.activity.HistoryAdapterCallbacks;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HistoryActivity;

public final class FavSiteClickListener implements View.OnClickListener {

    public final HistoryMenuSheet owner;

    public FavSiteClickListener(HistoryMenuSheet historyMenuSheet) {
        this.owner = historyMenuSheet;
    }

    @Override
    public final void onClick(View view) {
        HistoryMenuSheet owner = this.owner;
        if (owner.listener != null) {
            Logger2.infoWithVerbosity("User pressed 'Fav Sites' in dialog 'History Menu'", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            // If isFavorite is true, updateSite runs and FAVSITE_DELETE is reported. If it is
            // false, the URL is inserted with the entry's title and FAVSITE_ADD is reported.
            if (owner.isFavorite) {
                HistoryMenuSheet.HistoryMenuListener listener = owner.listener;
                SearchEntry entry = owner.historyItem;
                // Both branches require the listener to be a HistoryAdapterCallbacks; any other
                // type makes this cast throw.
                HistoryActivity activity = ((HistoryAdapterCallbacks) listener).holder.activity;
                activity.bookmarkStore.updateSite(entry.url, true, true);
                activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.FAVSITE_DELETE);
            } else {
                HistoryMenuSheet.HistoryMenuListener listener = owner.listener;
                SearchEntry entry = owner.historyItem;
                HistoryActivity activity = ((HistoryAdapterCallbacks) listener).holder.activity;
                activity.bookmarkStore.insertSite(entry.url, entry.title, true, true);
                activity.eventTracker.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.FAVSITE_ADD);
            }
        }
        // This closes the sheet even when no listener is set.
        owner.dismiss();
    }
}
