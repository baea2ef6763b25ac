package app.download.model;

/**
 * Plain mutable holder; all three fields are public and only the constructors set them.
 */
public class DownloadEntry {

    public String name;
    public long time;
    public int count;

    public DownloadEntry(String name, long time, int count) {
        this.name = name;
        this.time = time;
        this.count = count;
    }

    // The id is accepted but not stored.
    public DownloadEntry(long id, String name, long time, int count) {
        this.name = name;
        this.time = time;
        this.count = count;
    }

}
