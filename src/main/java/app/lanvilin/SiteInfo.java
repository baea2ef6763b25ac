/*
 * Mutable value holder for one site's id, title, description, URL and two image references, all
 * set together by the constructor.
 */
package app.lanvilin;

public class SiteInfo {

    public String id, title, description, url, thumbnail, smallImage;

    public SiteInfo(String id, String title, String description, String url, String thumbnail, String smallImage) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.thumbnail=thumbnail;
        this.smallImage=smallImage;
    }
}//class
