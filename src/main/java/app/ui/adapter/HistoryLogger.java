/*
 * Used as a doOnNext step after history items are collected. It logs the size of the adapter's
 * stored history suggestions and of the accumulated result list, and changes neither list.
 */
package app.ui.adapter;

import app.log.Logger2;

import java.util.List;

import rx.functions.Action1;

/**
 * Action class used for logging history suggestions
 */
public final class HistoryLogger implements Action1 {
    public final SearchController owner;
    public final List items;
    public HistoryLogger(SearchController owner, List items) {
        this.owner = owner;
        this.items = items;
    }
    @Override
    public final void call(Object obj) {
        SearchController owner = this.owner;
        List result = this.items;
        List list = (List) obj;
        Logger2.debugWithVerbosity("Add history items size: " + owner.historySuggestions.size() + " result list size:" + result.size(), "SEARCH", Logger2.LogVerbosity.DETAILS);
    }
}
