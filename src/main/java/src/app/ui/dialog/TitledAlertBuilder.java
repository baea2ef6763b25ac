package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.log.LogBuffer;
import app.log.Logger;
import app.support.Helpers;

/**
 * Alert builder that logs each dialog display with its title. Every button listener is wrapped in
 * a ChainedClickListener along with its label.
 */
public class TitledAlertBuilder extends g.b.k.h_2.a {
    public String title;

    public TitledAlertBuilder(Context context) {
        super(context);
        // Sets a default cancel listener at construction, so every dialog from this builder has
        // one.
        this.a_3.n = new ChainedCancelListener(this, NoopCancelListener.INSTANCE);
    }

    @Override
    public g.b.k.h_2 a() {
        LogBuffer buffer = Logger.buffer;
        // The log line is written before super.a() builds the dialog.
        Logger.log(Helpers.newBuilder("Show dialog: '").append(titleOrDefault()).append("'").toString(), "LIFECYCLE", Logger.Level.DEFAULT);
        return super.a();
    }

    @Override
    public g.b.k.h_2.a c(int i2, DialogInterface.OnClickListener onClickListener) {
        String string = this.a_3.a.getString(i2);
        a_3.i = string;
        // The resolved label string is stored and also given to the listener wrapper.
        a_3.j = new ChainedClickListener(this, string, onClickListener);
        return this;
    }

    @Override
    public g.b.k.h_2.a d(int i2, DialogInterface.OnClickListener onClickListener) {
        String string = this.a_3.a.getString(i2);
        e(string, new ChainedClickListener(this, string, onClickListener));
        return this;
    }

    @Override
    public g.b.k.h_2.a f(int i2) {
        setTitleText(a_3.a.getString(i2));
        return this;
    }

    public final String titleOrDefault() {
        // An empty or null title falls back to "TitledAlertBuilder".
        return TextUtils.isEmpty(this.title) ? TitledAlertBuilder.class.getSimpleName() : this.title;
    }

    public g.b.k.h_2.a setNeutralButton(int i2, DialogInterface.OnClickListener onClickListener) {
        String string = this.a_3.a.getString(i2);
        a_3.k = string;
        a_3.l = new ChainedClickListener(this, string, onClickListener);
        return this;
    }

    // Remembers the title so that it can be logged when the dialog is shown.
    public g.b.k.h_2.a setTitleText(CharSequence charSequence) {
        String str;
        if (charSequence != null) {
            str = charSequence.toString();
        } else {
            // A null title is stored as "", so titleOrDefault falls back to the class name.
            str = "";
        }
        this.title = str;
        a_3.d = charSequence;
        return this;
    }
}
