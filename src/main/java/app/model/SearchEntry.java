package app.model;

public class SearchEntry {
    public String label;

    //1 -> url ; 2 -> label
    public int kind;
    public String title;
    public String url;
    public UrlSuggestion source;

    public SearchEntry(UrlSuggestion source, String title, String url, String label) {
        this.source = source;
        this.label = label;
        this.url = url;
        this.title = title;
        this.kind = 1;
    }

    /**
     * Label-only entry of kind 2. title, url and source stay null.
     */
    public SearchEntry(String label) {
        this.label = label;
        this.kind = 2;
    }
}
