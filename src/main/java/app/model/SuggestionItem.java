package app.model;

import app.util.AnalyticsEvent;

/**
 * One row of the address-bar suggestion list: a past search (HistoryItem), a visited URL
 * (UrlSuggestion) or a remote search suggestion (QueryFeedItem).
 */
public abstract class SuggestionItem {

    /** The analytics event sent when the item is opened. */
    public abstract AnalyticsEvent getType();

    /** The URL to open, or null for query items. */
    public abstract String getUrl();

    /** Where the item came from, for the logs. */
    public abstract String getDescription();

    /** The text put into the address bar. */
    public abstract String getText();

    public abstract String getSubtitle();

    /** The first line of the row. */
    public String getTitle() {
        return getText();
    }

    public String getProvider() {
        return getDescription();
    }
}
