/*
 * Two outcomes, success or failure, with no further detail.
 */
package app.reporter;

public enum SendResult {
    SUCCESS,
    FAILURE
}
