/*
 * Result of a POST; statusCode stays 0 when no code was read.
 */
package app.reporter;

public class HttpResponse {
    public int statusCode;
}
