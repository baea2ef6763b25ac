/*
 * Holds the suggestion list that BlacklistDeserializer fills; null when parsing finds none.
 */
package app.lanvilin;

import app.model.QueryFeedItem;

import java.util.List;

public class BlacklistedSites {

    public List<QueryFeedItem> sites;
}
