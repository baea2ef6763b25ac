package app.ui.activity;

import android.view.View;

import app.browser.handlers.ActivityLauncher;

import com.google.android.material.snackbar.Snackbar;

/**
 * Click handler that runs the snackbar call, then opens the downloads screen from the activity
 * that showed it.
 */
public final class SnackbarDismissClickListener implements View.OnClickListener
{
    public final BaseActivity activity;
    public final Snackbar snackbar;

    public SnackbarDismissClickListener(final BaseActivity activity, final Snackbar snackbar)
    {
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(final View v)
    {
        snackbar.dismiss();
        ActivityLauncher.openDownloads(activity);
    }
}
