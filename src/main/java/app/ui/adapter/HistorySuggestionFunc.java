/*
 * Second stage of updateSuggestions. It gets the slot count left after history items, appends URL
 * history suggestions to the shared result list, and then chains the search suggestion stage that
 * fills that same list further.
 */
package app.ui.adapter;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Function that adds url history suggestions for the remaining slots and then continues with search suggestions
 */
public final class HistorySuggestionFunc implements Func1 {
    public final SearchController owner;
    public final List items;
    public HistorySuggestionFunc(SearchController owner, List items) {
        this.owner = owner;
        this.items = items;
    }
    @Override
    public final Object call(Object o) {
        final SearchController owner = this.owner;
        final List items = this.items;
        int slots = ((Integer) o).intValue();
        // The stage takes up to slots + 2 entries. For example, 1 history item gives 1 slot, so up
        // to 3 URL history items are appended; 2 history items allow up to 2.
        return Observable.from(owner.urlHistorySuggestions).take(slots + 2).doOnNext(new Action1() {
            @Override
            public final void call(Object p) {
                items.add(p);
            }
        }).toList().doOnNext(new HistorySearchLogger(owner, items)).map(new RemainingSlotsFunction(items)).flatMap(new SuggestionTransform(owner, items)).doOnNext(new SuggestionSearchLogger(owner,items));
    }
}
