package app.browser.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

import app.support.Helpers;
import app.browser.util.BrowserUtils;
import app.ui.dialog.ConfirmationDialog;
import app.ui.dialog.SetDefaultBrowserDialog;
import app.ui.dialog.TitledAlertBuilder;
import app.ui.dialog.ChainedCancelListener;
import app.ui.dialog.DialogActionHandler;
import app.ui.activity.BaseActivity;
import app.log.Logger2;

import iron.web.jalepano.browser.R;

/**
 * Builds the confirmation, default-browser and update dialogs. Every confirmation dialog logs its
 * title under LIFECYCLE when it is created.
 */
public class DialogFactory {

    public Dialog showDialog(final BaseActivity activity,
                             final String title,
                             final String message,
                             DialogActionHandler clickListener) {
        // This dialog uses the platform OK and Cancel labels for its buttons.
        final String okYes = activity.getString(android.R.string.ok);
        final String cancel = activity.getString(android.R.string.cancel);

        Logger2.infoWithVerbosity(Helpers.concatThree("Show dialog: '", title, "'"), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

        ConfirmationDialog dialog = new ConfirmationDialog(activity, R.style.Widget_BottomSheet_Full,
                title,
                message,
                okYes, cancel, null, null, false, false, -1,
                clickListener, -1, null);
        return dialog;
    }

    /**
     * positiveButton and negativeButton are string resource ids that become the button labels.
     */
    public Dialog showDialogWithCallbacks(final BaseActivity activity,
                                          final String title,
                                          final CharSequence message,
                                          int positiveButton,
                                          int negativeButton,
                                          final m.r.a onPositiveDialogAction,
                                          final m.r.a onNegativeDialogAction,
                                          final m.r.a onDismissDialogAction) {
        final String positiveBtnLabel = activity.getString(android.R.string.ok);
        final String negativeBtnLabel = activity.getString(android.R.string.cancel);
        final String positiveLabel = activity.getString(positiveButton);
        final String negativeLabel = activity.getString(negativeButton);
        // Each handler dismisses the dialog before running its action. All three actions must be
        // non-null, or the click throws NullPointerException.
        final DialogActionHandler clickListener = new DialogActionHandler() {
            @Override
            public void unsupportedAction(DialogInterface dialog, boolean dontAskAgain) {
                dialog.dismiss();
                onPositiveDialogAction.call();
            }

            @Override
            public void dismissAppCompatDialog(DialogInterface dialog, boolean dontAskAgain) {
                // Throws ClassCastException if the dialog is not a g.b.k.q.
                g.b.k.q appCompatDialog = (g.b.k.q) dialog;
                appCompatDialog.dismiss();
                onNegativeDialogAction.call();
            }

            @Override
            public void dismissDialog(DialogInterface dialog, boolean dontAskAgain) {
                dialog.dismiss();
                onDismissDialogAction.call();
            }
        };

        Logger2.infoWithVerbosity(Helpers.concatThree("Show dialog: '", title, "'"), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

        ConfirmationDialog dialog = new ConfirmationDialog(activity, R.style.Widget_BottomSheet_Full,
                title,
                message,
                positiveLabel, negativeLabel, null, null, false, true, -1,
                clickListener, -1, null);
        return dialog;
    }

    public Dialog createDefaultBrowserDialog(Context ctx, String confirmLink) {
        String title = ctx.getString(R.string.browse_the_web_faster);
        // The app name fills the message's format placeholder.
        String message = String.format(ctx.getString(R.string.start_using_as_default),
                ctx.getString(R.string.app_name));

        return new SetDefaultBrowserDialog(ctx, title, message, confirmLink);
    }

    public void showUpdateDialog(final BaseActivity activity, EventTracker eventTracker, InAppUpdateManager updateManager, final boolean isForceUpdate) {
        // Nothing is shown when g.r.e.a.m rejects the market intent for this package.
        if (g.r.e.a.m(BrowserUtils.createMarketIntent("iron.web.jalepano.browser"))) {
            TitledAlertBuilder builder = new TitledAlertBuilder(activity);
            builder.a_3.m = isForceUpdate;
            builder.j(activity.getString(R.string.update_application));
            String message = activity.getString(R.string.application_recommends_update);
            AlertController.b params = builder.a_3;
            params.f = message;
            DialogCancelListener onCancelHandler = new DialogCancelListener(eventTracker);
            // Cancelling runs ChainedCancelListener, which wraps the event-tracking cancel
            // listener.
            params.n = new ChainedCancelListener(builder, onCancelHandler);

            builder.d(R.string.update, new UpdateDialogAcceptListener(eventTracker, activity, updateManager, isForceUpdate));
            if (isForceUpdate) {
                builder.i(R.string.not_now, new DialogRejectClickListener(eventTracker));
            }
            activity.showDialog(builder.a());
        }
    }
}
