/*
 * Toggles a bookmark from the history menu. If the sheet holds a bookmark, it is deleted;
 * otherwise a new bookmark is built from the sheet's favourite-site item and inserted. Both
 * database calls return observables whose results are observed on the Android main thread and
 * filtered for success. Each result then goes to an action that holds the menu holder. dismiss is
 * called without waiting for either result.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.log.LogBuffer;
import app.log.Logger2;
import app.model.Bookmark;
import app.ui.activity.BookmarkAddedAction;
import app.ui.activity.BookmarkDeleteAction;
import app.ui.activity.HomeMenuHolder;
import app.ui.activity.NonEmptyItemFilter;
import app.ui.activity.NotMinusOneFilter;
import app.util.TimeUtils;

import com.web.browser.ui.models.FavSiteDataItem;

import rx.android.schedulers.AndroidSchedulers;

public final class HistoryFavSiteListener implements View.OnClickListener {
    public final FavSiteMenuSheet favSite;

    public HistoryFavSiteListener(FavSiteMenuSheet favSite1) {
        this.favSite = favSite1;
    }

    @Override
    public void onClick(View view) {
        if (favSite.listener != null) {
            LogBuffer buffer = Logger2.sink;
            Logger2.infoWithVerbosity("User pressed 'Fav Sites' in dialog 'History Menu'", "USER_ACTION",
                    Logger2.LogVerbosity.DEFAULT);

            Bookmark bookmark = favSite.bookmark;
            if(bookmark!=null)
            {
                HomeMenuHolder holder = (HomeMenuHolder) favSite.listener;
                // NotMinusOneFilter passes the delete result (a row count, -1 on failure) on before
                // BookmarkDeleteAction runs with the holder.
                holder.menuCallback.activity.preferences2.deleteBookmark(bookmark).observeOn(AndroidSchedulers.mainThread())
                        .filter(NotMinusOneFilter.INSTANCE).subscribe(new BookmarkDeleteAction(holder));
            }else
            {
                FavSiteMenuSheet.FavSiteMenuListener listener = favSite.listener;
                FavSiteDataItem item = favSite.favSite;
                HomeMenuHolder holder = (HomeMenuHolder) listener;
                // Example: an item with an empty or null title takes its url as the bookmark
                // title; the timestamp is the current GMT time in milliseconds.
                String title = TextUtils.isEmpty(item.getTitle()) ? item.getUrl() : item.getTitle();
                Bookmark newBookmark = new Bookmark(title, item.getUrl(), TimeUtils.currentGmtMillis());
                // NonEmptyItemFilter passes the saved bookmark (id -1 on failure) on before
                // BookmarkAddedAction runs with the holder.
                holder.menuCallback.activity.preferences2.insertBookmark(newBookmark).observeOn(AndroidSchedulers.mainThread())
                        .filter(NonEmptyItemFilter.INSTANCE).subscribe(new BookmarkAddedAction(holder));
            }

        }

        favSite.dismiss();
    }
}
