package app.ui.activity;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarClickWrapper implements View.OnClickListener {

    public final View.OnClickListener clickListener;
    public final Snackbar snackbar;

    public SnackbarClickWrapper(View.OnClickListener clickListener, Snackbar snackbar) {
        this.clickListener = clickListener;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {

        // The wrapped listener runs first. dismiss() on the snackbar follows only if that listener does
        // not throw.
        clickListener.onClick(view);
        snackbar.dismiss();
    }
}
