/*
 * Holds one download record (its id, name, URL, file path, status code and creation time) and
 * formats it for display and logging.
 */
package app.download.model;

public class DownloadData {

    public long id;
    public String name, url, path;
    public int status;
    public long createTime;

    public DownloadData(long id, String name, String url, String path, int status, long createTime) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.path = path;
        this.status = status;
        this.createTime = createTime;
    }

    /**
     * Leaves id at its default of 0.
     */
    public DownloadData(String name, String url, String path, int status, long createTime) {
        this.name = name;
        this.url = url;
        this.path = path;
        this.status = status;
        this.createTime = createTime;
    }

    /**
     * Names longer than 22 characters become their first 12 characters, then "...", then their
     * last 10. For example, a 30-character name becomes 25 characters. A null name, or one of 22
     * characters or fewer, is returned unchanged.
     */
    public String shortName() {
        String shortName = name;
        if (name != null && name.length() > 22) {
            shortName = name.substring(0, 12) + "..." + name.substring(name.length() - 10);
        }
        return shortName;
    }

    /**
     * Wraps the string fields in single quotes; a null field prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DownloadData{");
        sb.append("id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", path='").append(path).append('\'');
        sb.append(", status=").append(status);
        sb.append(", createTime=").append(createTime);
        sb.append('}');
        return sb.toString();
    }

}
