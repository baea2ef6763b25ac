/*
 * A Runnable that focuses a view and asks the input method manager to show the soft keyboard for
 * it, logging any exception instead of letting it escape.
 */
package app.browser.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.log.LogBuffer;
import app.log.Logger2;

public final class KeyboardShower implements Runnable {
    public final View view;

    public KeyboardShower(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        try {
            // Focus is requested first so that the keyboard request targets this view; flag 1 is
            // SHOW_IMPLICIT.
            view.requestFocus();
            ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
        } catch (Exception e) {
            LogBuffer logBuffer = Logger2.sink;
            Logger2.exceptionWithVerbosity(e, "Error open KeyBoard with handler", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        }
    }
}
