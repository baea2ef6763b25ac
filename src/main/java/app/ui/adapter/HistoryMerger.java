/*
 * Combines the two history queries started by the suggestion filter. It replaces the adapter's
 * history and URL history lists with the new results and reports whether both lookups returned
 * something.
 */
package app.ui.adapter;

import app.log.Logger2;

import java.util.List;

import rx.functions.Func2;

/**
 * Zip function storing the history and url history results; returns true when both are non-empty
 */
public final class HistoryMerger implements Func2 {
    public final SearchController.SuggestionFilter owner;
    public HistoryMerger(SearchController.SuggestionFilter owner) {
        this.owner = owner;
    }
    @Override
    public final Object call(Object obj, Object obj2) {
        SearchController.SuggestionFilter owner = this.owner;
        List historyList = (List) obj;
        List urlHistoryList = (List) obj2;
        // Clearing first means each query replaces the previous query's results instead of adding
        // to them.
        owner.adapter.historySuggestions.clear();
        owner.adapter.urlHistorySuggestions.clear();
        owner.adapter.historySuggestions.addAll(historyList);
        owner.adapter.urlHistorySuggestions.addAll(urlHistoryList);
        Logger2.debugWithVerbosity("Clear lists and added data for historyList and urlHistoryList", "SEARCH", Logger2.LogVerbosity.DETAILS);
        // True only when both lists have entries; for example, 3 history items and 0 URL matches
        // give false. FilterErrorSubscriber refreshes either way.
        return !historyList.isEmpty() && !urlHistoryList.isEmpty();
    }
}
