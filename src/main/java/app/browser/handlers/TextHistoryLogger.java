/*
 * Logs at DETAILS verbosity that the text history entry given at construction was saved. The
 * Boolean it receives does not change the message.
 */
package app.browser.handlers;

import app.support.Helpers;

import app.log.Logger2;

import rx.functions.Action1;

public final class TextHistoryLogger implements Action1 {
    public final String text;

    @Override
    public final void call(Object o) {
        Boolean result = (Boolean) o;
        Logger2.debugWithVerbosity(Helpers.concatStrings("Text history item is saved: ", text), "DB", Logger2.LogVerbosity.DETAILS);
    }

    public TextHistoryLogger(String str) {
        this.text = str;
    }
}
