/*
 * Four values for how a link may be opened in an app.
 */
package app.browser.handlers;

public enum OpenInAppPolicy {
    ALLOW,
    BLOCK,
    ASK_ALWAYS,
    ASK_WHEN_NO_APP_CHOOSER
}
