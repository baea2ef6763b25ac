package app.storage.db;

/**
 * Plain mutable holder. time defaults to 0, but the constructor always overwrites it.
 */
public class StoredRow {
    public int count;
    public long id;
    public String url;
    public long time = 0L;
    public int status;

    public StoredRow(long id, String url, int count, long time, int status) {
        this.id = id;
        this.url = url;
        this.count = count;
        this.time = time;
        this.status = status;
    }
}
