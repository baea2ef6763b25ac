/*
 * Final stage of the suggestion chain. Given a slot count, it appends search suggestions from the
 * adapter's urlSuggestions to the shared result list and emits that list.
 */
package app.ui.adapter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Function that adds search suggestions for the remaining slots to the result list
 */
public final class SuggestionTransform implements Func1 {
    public final SearchController owner;
    public final List items;
    public SuggestionTransform(SearchController owner, List items) {
        this.owner = owner;
        this.items = items;
    }
    @Override
    public final Object call(Object o) {
        final SearchController owner = this.owner;
        final List items = this.items;
        // The stage takes up to count + 2 suggestions; for example, a count of 1 allows 3. Each
        // one goes through AddUniqueAction together with the shared list.
        return Observable.from(owner.urlSuggestions).take(((Integer) o).intValue() + 2).doOnNext(new AddUniqueAction(items)).toList();
    }
}
