/*
 * Receives the result of the suggestion filter's history lookup. Every emitted value, true or
 * false, makes the owning adapter rebuild its visible suggestions. Errors are logged as warnings
 * with the LIFECYCLE tag and are not passed on.
 */
package app.ui.adapter;

import app.log.LogBuffer;
import app.log.Logger2;
import app.util.LoggingSubscriber;

/**
 * Subscriber that refreshes the suggestion list on each result and logs filter errors
 */
public class FilterErrorSubscriber extends LoggingSubscriber {
    public final SearchController.SuggestionFilter owner;
    public FilterErrorSubscriber(SearchController.SuggestionFilter owner) {
        super();
        this.owner = owner;
    }
    @Override
    public void onError(Throwable error) {
      LogBuffer logBuffer = Logger2.sink;
      Logger2.warnWithVerbosity(error, "Error filter suggestion", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
    }
    @Override
    public void onNext(Object o) {{
        final Boolean it = (Boolean) o;
        int zero = SearchController.ZERO;
        // The flag is ignored here; the list is rebuilt from whatever the history lists currently
        // hold.
        owner.adapter.updateSuggestions();
    }}
}
