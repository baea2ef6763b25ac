/*
 * When run, shows the stored message as a toast, passing 1 as the second argument to
 * BrowserUtils.showToast.
 */
package app.ui.activity;

import app.browser.util.BrowserUtils;

public final class DelayedToastRunnable implements Runnable {

    public final String message;

    public DelayedToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public final void run() {

        BrowserUtils.showToast(message, 1);
    }
}
