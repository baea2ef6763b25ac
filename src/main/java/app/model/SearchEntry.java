package app.model;

public class SearchEntry {
    public String label;

    //1 -> url ; 2 -> label
    public int kind;
    public String url;
    public String hint;
    public UrlSuggestion source;

    public SearchEntry(UrlSuggestion source, String url, String hint, String label) {
        this.source = source;
        this.label = label;
        this.hint = hint;
        this.url = url;
        this.kind = 1;
    }

    /**
     * Label-only entry of kind 2. url, hint and source stay null.
     */
    public SearchEntry(String label) {
        this.label = label;
        this.kind = 2;
    }
}
