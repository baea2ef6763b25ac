/*
 * A mutable bookmark record holding id, name, url, timestamp and a folder.
 */
package app.model;

public final class Bookmark {
    public long id;
    public String name;
    public String url;
    public long timestamp;
    public String folder;

    public Bookmark(long id, String name, String url, long timestamp) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
    }

    /**
     * A constructor for a bookmark without an id, so id stays 0; neither constructor sets folder,
     * which starts null.
     */
    public Bookmark(String name, String url, long timestamp) {
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
    }
}
