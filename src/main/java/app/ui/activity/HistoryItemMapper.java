/*
 * Turns a URL suggestion into a history list entry with a display title, its URL and a relative
 * visit date.
 */
package app.ui.activity;

import android.text.TextUtils;

import app.model.SearchEntry;
import app.model.UrlSuggestion;
import app.util.TimeUtils;

import rx.functions.Func1;

public final class HistoryItemMapper implements Func1<UrlSuggestion, SearchEntry> {
    public static final HistoryItemMapper INSTANCE = new HistoryItemMapper();

    @Override
    public SearchEntry call(UrlSuggestion urlSuggestion) {
        // The subtitle is used when it is non-null and non-empty; otherwise the title is used, so
        // a subtitle of "" gives the title.
        return new SearchEntry(urlSuggestion,
                !TextUtils.isEmpty(urlSuggestion.subtitle) ? urlSuggestion.subtitle : urlSuggestion.title,
                urlSuggestion.url, TimeUtils.formatRelativeDate(urlSuggestion.visitTime));
    }
}
