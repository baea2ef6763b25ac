/*
 * Concrete DialogFactory that adds nothing of its own, so it behaves exactly like its parent.
 */
package app.browser.handlers;

public final class SimpleDialogPresenter extends DialogFactory {}
