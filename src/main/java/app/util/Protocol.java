package app.util;

public enum Protocol {

    HTTP("http://"),
    HTTPS("https://");

    public static final int UNKNOWN_ORDINAL = -1;

    public final String link;

    Protocol(String link) {
        this.link = link;
    }
}
