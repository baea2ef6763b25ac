package app.browser.handlers;

import app.tasks.SuccessListener;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import rx.functions.Action2;

/**
 * Passes updatePriority() and clientVersionStalenessDays() of the response to the callback when
 * updateAvailability() is 2. For any other value it reports -2 for both.
 */
public final class ResultForwarder implements SuccessListener {
    public final Action2 callback;

    @Override
    public final void onSuccess(Object o) {
        Action2 action = this.callback;
        AppUpdateInfo response = (AppUpdateInfo) o;
        if (response.updateAvailability() == 2) {
            action.call(response.updatePriority(), response.clientVersionStalenessDays());
        } else {
            action.call(-2, -2);
        }
    }

    public ResultForwarder(Action2 action) {
        this.callback = action;
    }
}
