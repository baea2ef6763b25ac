/*
 * Handles the result of one search suggestion request for a query. On success, the
 * SearchController listener's suggestion list is replaced with the response sites. On failure, or
 * with no usable sites, that list is cleared. In both cases the adapter refreshes and the outcome
 * is logged. Every path ends by setting the controller's pendingCall to null, so the controller no
 * longer holds a finished call.
 */
package app.browser.handlers;

import app.lanvilin.BlacklistedSites;
import app.log.Logger2;
import app.model.QueryFeedItem;
import app.support.Helpers;
import app.ui.adapter.SearchController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for search suggestions HTTP requests.
 */
public class SearchSuggestCallback implements Callback<BlacklistedSites> {
    /**
     * Shared controller whose listener this callback reads and whose pendingCall it resets.
     */
    public final SearchSuggestController holder;
    /**
     * Query text, used only in the log messages.
     */
    public final String query;

    public SearchSuggestCallback(SearchSuggestController holder, String query) {
        this.holder = holder;
        this.query = query;
    }

    @Override
    public void onFailure(Call<BlacklistedSites> call, Throwable t) {
        // A cancelled call leaves the suggestions and the log untouched; only pendingCall is reset
        // below.
        if (!call.isCanceled()) {
            // The listener must be a SearchController, or this cast throws.
            SearchController adapter = (SearchController) holder.listener;
            adapter.urlSuggestions.clear();
            adapter.updateSuggestions();
            Logger2.warnWithVerbosity(t, Helpers.appendTwoTexts(
                    new StringBuilder().append("Suggestion feed request for searchQuery \""),
                    query, "\" failed with exception."),
                    "SEARCH", Logger2.LogVerbosity.DEFAULT);
        }

        holder.pendingCall = null;
    }

    @Override
    public void onResponse(Call<BlacklistedSites> call, Response<BlacklistedSites> response) {
        // A null response skips the update and the log, but pendingCall is still cleared.
        if (response != null) {
            SearchSuggestController.SearchSuggestListener listener = holder.listener;
            BlacklistedSites body = response.body();
            SearchController adapter = (SearchController) listener;
            List<QueryFeedItem> items;
            // The adapter takes a copy-on-write copy of the body's list. A missing body, such as on
            // an HTTP error, or a missing or empty list clears the adapter's list.
            if (body != null && (items = body.sites) != null && !items.isEmpty()) {
                adapter.urlSuggestions = new CopyOnWriteArrayList<>(body.sites);
            } else {
                adapter.urlSuggestions.clear();
            }
            adapter.updateSuggestions();
            // With an error body, Retrofit gives a null body, so the suggestions were already
            // cleared above. This flag only changes the log wording to failed.
            boolean success = response.errorBody() == null;
            Logger2.infoWithVerbosity(Helpers.newBuilder("Suggestion feed request for searchQuery \"")
                    .append(query).append("\"").append((success ? " succeed " : " failed "))
                    .append("with httpCode: ").append(response.code()).toString(), "SEARCH",
                    Logger2.LogVerbosity.DEFAULT);
        }
        holder.pendingCall = null;
    }
}
