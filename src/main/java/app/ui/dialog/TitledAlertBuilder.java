/*
 * AlertDialog builder that records the dialog title and logs each user action and the dialog's
 * showing. Titles and button labels set by resource id are resolved to strings first, and the
 * labels are passed with the click listeners into ChainedClickListener. create writes a "Show
 * dialog" line before building the dialog. When no title was set, the log uses the class name.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.log.LogBuffer;
import app.log.Logger2;
import app.support.Helpers;

public class TitledAlertBuilder extends AlertDialog.Builder {
    public String title;

    public TitledAlertBuilder(Context context) {
        super(context);
        // A default cancel listener, chained with a no-op, is installed at construction. A later
        // setOnCancelListener call replaces it.
        setOnCancelListener(new ChainedCancelListener(this, NoopCancelListener.INSTANCE));
    }

    @Override
    public AlertDialog create() {
        LogBuffer buffer = Logger2.sink;
        // The log line is written before super.create() builds the dialog.
        Logger2.debugWithVerbosity(Helpers.newBuilder("Show dialog: '").append(titleOrDefault()).append("'").toString(), "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        return super.create();
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int i2, DialogInterface.OnClickListener onClickListener) {
        String string = getContext().getString(i2);
        // The resolved label goes to ChainedClickListener as well as the button, so the wrapper
        // knows which button was pressed.
        super.setNegativeButton(string, new ChainedClickListener(this, string, onClickListener));
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int i2, DialogInterface.OnClickListener onClickListener) {
        String string = getContext().getString(i2);
        setPositiveButton(string, new ChainedClickListener(this, string, onClickListener));
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(int i2) {
        // Goes through setTitle(CharSequence) so the title field is recorded as well.
        setTitle(getContext().getString(i2));
        return this;
    }

    public final String titleOrDefault() {
        // A null or empty title falls back to "TitledAlertBuilder", so the log reads "Show dialog:
        // 'TitledAlertBuilder'".
        return TextUtils.isEmpty(this.title) ? TitledAlertBuilder.class.getSimpleName() : this.title;
    }

    public AlertDialog.Builder setNeutralButton(int i2, DialogInterface.OnClickListener onClickListener) {
        String string = getContext().getString(i2);
        super.setNeutralButton(string, new ChainedClickListener(this, string, onClickListener));
        return this;
    }

    // Remembers the title so that it can be logged when the dialog is shown.
    public AlertDialog.Builder setTitle(CharSequence charSequence) {
        String str;
        // A null title is stored as "", which titleOrDefault then replaces with the class name.
        if (charSequence != null) {
            str = charSequence.toString();
        } else {
            str = "";
        }
        this.title = str;
        super.setTitle(charSequence);
        return this;
    }
}
