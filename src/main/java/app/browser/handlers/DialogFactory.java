/*
 * Builds the app's dialogs: confirmation bottom sheets wired to caller-supplied actions, the
 * default-browser prompt and the in-app update prompt. The two confirmation builders log the title
 * under the LIFECYCLE tag and return the dialog to the caller. The update prompt is handed to the
 * activity's showSingleDialog, with listeners that get the event tracker for the user's choice.
 */
package app.browser.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

import app.support.Helpers;
import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.ui.dialog.ConfirmationDialog;
import app.ui.dialog.SetDefaultBrowserDialog;
import app.ui.dialog.TitledAlertBuilder;
import app.ui.dialog.ChainedCancelListener;
import app.ui.dialog.DialogActionHandler;
import app.ui.activity.BaseActivity;
import app.log.Logger2;

import iron.web.jalepano.browser.R;

import rx.functions.Action0;

public class DialogFactory {

    /**
     * Creates a confirmation bottom sheet with the platform OK and Cancel labels. The caller's
     * handler receives every button action, and the dialog is returned to the caller.
     */
    public Dialog showDialog(final BaseActivity activity,
                             final String title,
                             final String message,
                             DialogActionHandler clickListener) {
        final String okYes = activity.getString(android.R.string.ok);
        final String cancel = activity.getString(android.R.string.cancel);

        // For example, a title of Clear logs "Show dialog: 'Clear'".
        Logger2.infoWithVerbosity(Helpers.concatThree("Show dialog: '", title, "'"), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);

        ConfirmationDialog dialog = new ConfirmationDialog(activity, R.style.Widget_BottomSheet_Full,
                title,
                message,
                okYes, cancel, null, null, false, false, -1,
                clickListener, -1, null);
        return dialog;
    }

    /**
     * Works like showDialog, except that the button labels come from the two string resource ids
     * and each action runs one of the three Action0 callbacks. All three actions must be non-null,
     * because each handler method calls its action without a check.
     */
    public Dialog showDialogWithCallbacks(final BaseActivity activity,
                                          final String title,
                                          final CharSequence message,
                                          int positiveButton,
                                          int negativeButton,
                                          final Action0 onPositiveDialogAction,
                                          final Action0 onNegativeDialogAction,
                                          final Action0 onDismissDialogAction) {
        final String positiveBtnLabel = activity.getString(android.R.string.ok);
        final String negativeBtnLabel = activity.getString(android.R.string.cancel);
        final String positiveLabel = activity.getString(positiveButton);
        final String negativeLabel = activity.getString(negativeButton);
        // Routes unsupportedAction to the positive action, dismissAppCompatDialog to the negative
        // action and dismissDialog to the dismiss action. Each one dismisses the dialog before
        // calling its action.
        final DialogActionHandler clickListener = new DialogActionHandler() {
            @Override
            public void unsupportedAction(DialogInterface dialog, boolean dontAskAgain) {
                dialog.dismiss();
                onPositiveDialogAction.call();
            }

            @Override
            public void dismissAppCompatDialog(DialogInterface dialog, boolean dontAskAgain) {
                // Throws ClassCastException if the dialog is not an AppCompatDialog.
                AppCompatDialog appCompatDialog = (AppCompatDialog) dialog;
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

        // Takes the same arguments as in showDialog, apart from the labels, the handler and the
        // second boolean flag, which is true here.
        ConfirmationDialog dialog = new ConfirmationDialog(activity, R.style.Widget_BottomSheet_Full,
                title,
                message,
                positiveLabel, negativeLabel, null, null, false, true, -1,
                clickListener, -1, null);
        return dialog;
    }

    /**
     * Builds the prompt that asks to become the default browser. confirmLink is passed to
     * SetDefaultBrowserDialog as given.
     */
    public Dialog createDefaultBrowserDialog(Context ctx, String confirmLink) {
        String title = ctx.getString(R.string.browse_the_web_faster);
        // start_using_as_default is a format pattern filled with the app name, so it must not need
        // more than that one argument.
        String message = String.format(ctx.getString(R.string.start_using_as_default),
                ctx.getString(R.string.app_name));

        return new SetDefaultBrowserDialog(ctx, title, message, confirmLink);
    }

    /**
     * isForceUpdate decides two things: whether the dialog can be cancelled, and whether a Not now
     * button is added. Both are on only for a forced update.
     */
    public void showUpdateDialog(final BaseActivity activity, EventTracker eventTracker, InAppUpdateManager updateManager, final boolean isForceUpdate) {
        // Nothing is shown when CommonUtils.isResolvable rejects the market intent for this package.
        if (CommonUtils.isResolvable(BrowserUtils.createMarketIntent("iron.web.jalepano.browser"))) {
            TitledAlertBuilder builder = new TitledAlertBuilder(activity);
            builder.setCancelable(isForceUpdate);
            builder.setTitle(activity.getString(R.string.update_application));
            String message = activity.getString(R.string.application_recommends_update);
            builder.setMessage(message);
            DialogCancelListener onCancelHandler = new DialogCancelListener(eventTracker);
            // Cancel handling goes through ChainedCancelListener, which is given both the builder
            // and a DialogCancelListener built with the tracker.
            builder.setOnCancelListener(new ChainedCancelListener(builder, onCancelHandler));

            builder.setPositiveButton(R.string.update, new UpdateDialogAcceptListener(eventTracker, activity, updateManager, isForceUpdate));
            if (isForceUpdate) {
                builder.setNeutralButton(R.string.not_now, new DialogRejectClickListener(eventTracker));
            }
            // The dialog is only created here; the activity's showSingleDialog receives it for
            // display.
            activity.showSingleDialog(builder.create());
        }
    }
}
