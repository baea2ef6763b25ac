/*
 * Immutable record of a failed request: its numeric code, message and URL.
 */
package app.net;

public class ErrorDetails {
    public final int code;
    public final String message;
    public final String url;

    public ErrorDetails(int code, String message, String url) {
        this.code = code;
        this.message = message;
        this.url = url;
    }
}
