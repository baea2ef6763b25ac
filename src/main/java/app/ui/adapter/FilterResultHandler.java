package app.ui.adapter;

import rx.functions.Action1;

/**
 * Action run when the history lookup of the suggestion filter completes
 */
public final class FilterResultHandler implements Action1 {
    public final SearchController.SuggestionFilter owner;
    public FilterResultHandler(SearchController.SuggestionFilter owner) {
        this.owner = owner;
    }
    @Override
    public final void call(Object obj) {
        final SearchController.SuggestionFilter owner = this.owner;
        // The flag from HistoryMerger is true only when both history lists have entries.
        final Boolean notEmpty = (Boolean) obj;
        new FilterErrorSubscriber(owner).onNext(notEmpty);
    }
}
