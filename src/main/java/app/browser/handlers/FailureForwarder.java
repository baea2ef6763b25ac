/*
 * Reports any failure to the stored callback as the pair (-3, -3); the exception itself is not
 * passed on.
 */
package app.browser.handlers;

import app.tasks.FailureListener;

import rx.functions.Action2;

public final class FailureForwarder implements FailureListener {
    public final Action2 callback;

    @Override
    public final void onFailure(Exception exc) {
        Action2 action = this.callback;
        Integer num = -3;
        action.call(num, num);
    }

    public FailureForwarder(Action2 action) {
        this.callback = action;
    }
}
