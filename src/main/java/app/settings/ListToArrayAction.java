/*
 * Adapts an Rx Action1 that expects a String[] to a source that emits a List of strings. It copies
 * the list into a new array of the same size and passes that array to the delegate.
 */
package app.settings;

import java.util.List;

import rx.functions.Action1;

public final class ListToArrayAction implements Action1 {
    public final Action1 delegate;

    public ListToArrayAction(final Action1 delegateAction) {
        delegate = delegateAction;
    }

    /** {@inheritDoc} */
    @Override
    public final void call(final Object list) {
        final List<String> items = (List<String>) list;
        delegate.call(items.toArray(new String[items.size()]));
    }
}
