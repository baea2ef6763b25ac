/*
 * Toggles a bookmark for the entry in a HistoryMenuSheet. With a listener present, it logs the
 * press, then removes sheet.bookmark through the activity when one exists. Otherwise it builds a
 * new Bookmark from the history entry and inserts it through the activity's history repository.
 * The sheet is dismissed in every case, right after the insert is subscribed and without waiting
 * for its result.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.BookmarkAddedAction2;
import app.ui.activity.HistoryAdapterCallbacks;
import app.ui.activity.ValidHistoryEntryFunc;
import app.model.Bookmark;
import app.model.SearchEntry;
import app.util.TimeUtils;

import com.web.browser.ui.activity.HistoryActivity;

import rx.android.schedulers.AndroidSchedulers;

public final class LanviLinClickListener implements View.OnClickListener {

    public final HistoryMenuSheet sheet;

    @Override
    public final void onClick(View view) {
        if (sheet.listener != null) {

            // Logging user action
            LogBuffer sink = Logger2.sink;
            String message = "User pressed 'Fav Sites' in dialog 'History Menu'";
            String tag = "USER_ACTION";
            Logger2.infoWithVerbosity(message, tag, Logger2.LogVerbosity.DEFAULT);

            Bookmark favSite = sheet.bookmark;
            HistoryMenuSheet.HistoryMenuListener listener;

            // A non-null bookmark means the entry is already saved, so this click removes it.
            if (favSite != null) {
                listener = sheet.listener;
                HistoryAdapterCallbacks callbacks = (HistoryAdapterCallbacks) listener;
                HistoryActivity activity = callbacks.holder.activity;
                int position = HistoryActivity.DEFAULT_POSITION;
                activity.removeBookmark(favSite);
            } else {
                listener = sheet.listener;
                SearchEntry searchEntry = sheet.historyItem;
                HistoryAdapterCallbacks callbacks = (HistoryAdapterCallbacks) listener;
                HistoryActivity activity = callbacks.holder.activity;
                int position = HistoryActivity.DEFAULT_POSITION;

                // Uses the url as the title when the entry's title is null or empty, so an
                // untitled entry is labelled by its url.
                String title = TextUtils.isEmpty(searchEntry.title) ? searchEntry.url : searchEntry.title;

                // The creation time is the current GMT time in milliseconds.
                Bookmark bookmark = new Bookmark(title, searchEntry.url, TimeUtils.currentGmtMillis());

                // The insert result is observed on the main thread and passed through
                // ValidHistoryEntryFunc. Only values it accepts reach BookmarkAddedAction2, which
                // holds the activity rather than this sheet.
                activity.historyRepo.insertBookmark(bookmark).observeOn(AndroidSchedulers.mainThread()).filter(ValidHistoryEntryFunc.INSTANCE).subscribe(new BookmarkAddedAction2(activity));
            }
        }

        sheet.dismiss();
    }


    public LanviLinClickListener(HistoryMenuSheet sheet) {
        this.sheet = sheet;
    }
}
