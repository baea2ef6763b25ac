/*
 * Rx map step that keeps only the first bookmark of a list, emitting null for a null or empty
 * list.
 */
package app.ui.activity;

import app.model.Bookmark;

import java.util.List;

import rx.functions.Func1;

public final class FirstItemSelector implements Func1
{
    public static final FirstItemSelector INSTANCE = new FirstItemSelector();

    @Override
    public final Object call(Object o)
    {
        List saved = (List) o;
        return saved != null && !saved.isEmpty() ? (Bookmark) saved.get(0) : null;
    }
}
