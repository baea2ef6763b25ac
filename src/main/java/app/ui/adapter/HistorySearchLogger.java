/*
 * Rx action that ignores what it receives. It logs, at detail verbosity under the SEARCH tag, how
 * many URL-history suggestions the search controller holds and how large the given result list is.
 */
package app.ui.adapter;

import app.log.Logger2;

import java.util.List;

import rx.functions.Action1;

public final class HistorySearchLogger
implements Action1 {

    public final SearchController owner;

    public final List results;

    @Override
    public final void call(Object object) {
        SearchController controller;
        controller = this.owner;
        Logger2.debugWithVerbosity(new StringBuilder("Add UrlHistory items size: ").append(controller.urlHistorySuggestions.size()).append(" result list size: ").append(this.results.size()).toString(), "SEARCH", Logger2.LogVerbosity.DETAILS);
    }

    public HistorySearchLogger(SearchController owner, List results) {
        this.owner = owner;
        this.results = results;
    }
}
