/*
 * An entry backed either by a download (source 1) or by a url alone (source 2); position defaults
 * to -1 until set.
 */
package app.model;

import app.download.model.DownloadData;

public class BrowserItem {

    //1 -> download ; 2 -> url only
    public int source;

    // for downloads
    public DownloadData origin;
    public int id;
    public String title;
    public int kind;
    public String url;
    public int position = -1;

    public boolean pinned;

    public BrowserItem(DownloadData origin, int id, String title, String url, int kind, boolean pinned) {
        this.origin = origin;
        this.id = id;
        this.title = title;
        this.kind = kind;
        this.url = url;
        this.source = 1;
        this.pinned = pinned;
    }

    /**
     * A url-only entry: origin and title stay null, id and kind stay 0, and pinned stays false.
     */
    public BrowserItem(String url) {
        this.url = url;
        this.source = 2;
    }
}
