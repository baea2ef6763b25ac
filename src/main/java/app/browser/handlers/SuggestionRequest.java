/*
 * Sends one search-suggestion request for a query, as a Runnable handed to the controller. The
 * controller keeps at most one in-flight call: a previous uncancelled call is cancelled first, and
 * the new call is saved as pendingCall so the next run can cancel it in turn. Results arrive later
 * through SearchSuggestCallback. When offline, the adapter's URL suggestions are cleared and
 * refreshed instead.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.common.CommonUtils;
import app.lanvilin.BlacklistedSites;
import app.log.Logger2;
import app.ui.adapter.SearchController;

import retrofit2.Call;

public final class SuggestionRequest implements Runnable {
    public final SearchSuggestController owner;
    public final String query;
    public SuggestionRequest(SearchSuggestController suggestController, String str) {
        this.owner = suggestController;
        this.query = str;
    }

    @Override
    public final void run() {
        SearchSuggestController suggestController = this.owner;
        String str = this.query;
        // Clearing the marker tells the controller that this run has started and is no longer
        // waiting.
        suggestController.searchRunnable = null;
        Call<?> call = suggestController.pendingCall;
        if (call != null && !call.isCanceled()) {
            suggestController.pendingCall.cancel();
            suggestController.pendingCall = null;
        }
        // Offline returns before any URL is built, so nothing is enqueued.
        if (!CommonUtils.isOnline()) {
            Logger2.warnWithDetails("Suggestion feed request for searchQuery \"" + str + "\" failed, internet connection problem", "SEARCH");
            SearchController searchSuggestionAdapter = (SearchController) suggestController.listener;
            searchSuggestionAdapter.urlSuggestions.clear();
            searchSuggestionAdapter.updateSuggestions();
            return;
        }
        String suggestionUrl = suggestController.config.buildSuggestionUrl(str);
        if (!TextUtils.isEmpty(suggestionUrl)) {
            Call<BlacklistedSites> suggestions = suggestController.service.getSuggestions(suggestionUrl);
            // The call is stored before enqueue, so a later run can cancel it even while it is
            // still in flight.
            suggestController.pendingCall = suggestions;
            suggestions.enqueue(new SearchSuggestCallback(suggestController, str));
            return;
        }
        // With an empty URL nothing is sent, and the existing suggestions are left as they are.
        Logger2.warnWithDetails("Suggestion url is empty", "SEARCH");
    }
}
