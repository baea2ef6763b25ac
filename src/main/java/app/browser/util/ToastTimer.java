/*
 * Keeps a toast on screen longer than the system allows by showing it again on every tick and
 * cancelling it when the countdown finishes; showToast creates it with a 1000 ms interval.
 */
package app.browser.util;

import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * Special timer for displaying longer messages
 */
public final class ToastTimer extends CountDownTimer {
    public final Toast toast;

    public ToastTimer(long millisInFuture, long countDownInterval, Toast toast) {
        super(millisInFuture, countDownInterval);
        this.toast = toast;
    }

    @Override
    public void onFinish() {
        toast.cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        toast.show();
    }
}
