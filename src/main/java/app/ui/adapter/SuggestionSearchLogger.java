/*
 * Rx action that ignores its argument. It logs, at detail verbosity under the SEARCH tag, the
 * controller's URL suggestion count and the size of the given result list.
 */
package app.ui.adapter;

import app.log.Logger2;

import java.util.List;

import rx.functions.Action1;

public final class SuggestionSearchLogger
implements Action1 {

    public final SearchController owner;

    public final List results;

    @Override
    public final void call(Object object) {
        SearchController controller;
        controller = this.owner;
        Logger2.debugWithVerbosity(new StringBuilder("Add suggestion size: ").append(controller.urlSuggestions.size()).append(" result list size:").append(this.results.size()).toString(), "SEARCH", Logger2.LogVerbosity.DETAILS);
    }

    public SuggestionSearchLogger(SearchController owner, List results) {
        this.owner = owner;
        this.results = results;
    }
}
