/*
 * A search-history suggestion: query serves as its text, subtitle and toString, url is null, and
 * it reports ADDR_SUGGEST_SEARCH as its analytics type.
 */
package app.model;

import app.util.AnalyticsEvent;

public class HistoryItem extends SuggestionItem {
    public String query;

    public long timestamp;

    public HistoryItem(String query, long timestamp) {
        this.query = query;
        this.timestamp = timestamp;
    }

    @Override
    public AnalyticsEvent getType() {
        return AnalyticsEvent.ADDR_SUGGEST_SEARCH;
    }

    @Override
    public String getUrl() {
        // There is no url for this kind, so callers of getUrl get null.
        return null;
    }

    @Override
    public String toString() {
        return this.query;
    }

    @Override
    public String getDescription() {
        // A fixed descriptor that sets this kind apart from the "search feed" and "url history"
        // suggestions.
        return "search history";
    }

    @Override
    public String getText() {
        return this.query;
    }

    @Override
    public String getSubtitle() {
        return this.query;
    }

    public HistoryItem(long id, String query, long timestamp) {
        this.query = query;
        this.timestamp = timestamp;
    }
}
