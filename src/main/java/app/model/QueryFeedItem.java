/*
 * A feed query suggestion shaped like HistoryItem but without a timestamp: query is its text,
 * subtitle and toString, url is null, and its type is ADDR_SUGGEST_FEED.
 */
package app.model;

import app.util.AnalyticsEvent;

public class QueryFeedItem extends SuggestionItem {
    public String query;

    public QueryFeedItem(String query) {
        this.query = query;
    }

    @Override
    public AnalyticsEvent getType() {
        return AnalyticsEvent.ADDR_SUGGEST_FEED;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String toString() {
        return this.query;
    }

    @Override
    public String getDescription() {
        return "search feed";
    }

    @Override
    public String getText() {
        return this.query;
    }

    @Override
    public String getSubtitle() {
        return this.query;
    }
}
