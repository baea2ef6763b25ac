package app.download.model;

/**
 * An ad-block domain and its status (1 white list, 2 black list, 3 both); all three fields are
 * public and only the constructors set them.
 */
public class AdBlockDomainItem {

    public String name;
    public long time;
    public int status;

    public AdBlockDomainItem(String name, long time, int status) {
        this.name = name;
        this.time = time;
        this.status = status;
    }

    // The id is accepted but not stored.
    public AdBlockDomainItem(long id, String name, long time, int status) {
        this.name = name;
        this.time = time;
        this.status = status;
    }

}
