package app.storage.db;

/**
 * A row of web_permissions. domainKey defaults to 0, but the constructor always overwrites it.
 */
public class StoredRow {
    public int permissionId;
    public long id;
    public String domain;
    public long domainKey = 0L;
    public int status;

    public StoredRow(long id, String domain, int permissionId, long domainKey, int status) {
        this.id = id;
        this.domain = domain;
        this.permissionId = permissionId;
        this.domainKey = domainKey;
        this.status = status;
    }
}
