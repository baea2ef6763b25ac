/*
 * A visited-url suggestion carrying title, subtitle, url and visit stats; unlike the query
 * suggestions, its url serves as both text and toString, subtitle is returned on its own, and it
 * reports ADDR_SUGGEST_URL.
 */
package app.model;

import app.util.AnalyticsEvent;

public class UrlSuggestion extends SuggestionItem {
    public long id;
    public String subtitle;
    public String title;

    /**
     * visitTime and visitCount are stored as given; nothing in this class orders or filters by
     * them.
     */
    public long visitTime;
    public int visitCount;
    public String url;

    /**
     * A constructor without an id, so id stays 0.
     */
    public UrlSuggestion(String title, String subtitle, String url, long visitTime, int visitCount) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.visitTime = visitTime;
        this.visitCount = visitCount;
    }

    @Override
    public AnalyticsEvent getType() {
        return AnalyticsEvent.ADDR_SUGGEST_URL;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        return this.url;
    }

    @Override
    public String getDescription() {
        return "url history";
    }

    @Override
    public String getText() {
        // The text comes from url, not title, so title is never returned by any getter in this
        // class.
        return this.url;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * The full constructor, setting every field, id included.
     */
    public UrlSuggestion(long id, String title, String subtitle, String url, long visitTime, int visitCount) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.visitTime = visitTime;
        this.visitCount = visitCount;
    }
}
