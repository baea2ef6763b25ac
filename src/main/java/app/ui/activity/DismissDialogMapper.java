/*
 * Rx map step that closes one tracked dialog. Given a map entry of key and dialog, it removes the
 * key from the activity's openDialogs, dismisses the dialog and emits the key as a Class.
 */
package app.ui.activity;

import android.app.Dialog;

import java.util.Map;

import rx.functions.Func1;

public final class DismissDialogMapper implements Func1
{
    public final BaseActivity downloadsPresenter;

    @Override
    public final Object call(Object o)
    {
        BaseActivity presenter = downloadsPresenter;
        Map.Entry entry = (Map.Entry) o;
        presenter.openDialogs.remove(entry.getKey());
        ((Dialog) entry.getValue()).dismiss();
        return (Class) entry.getKey();
    }

    public DismissDialogMapper(BaseActivity presenter)
    {
        this.downloadsPresenter = presenter;
    }
}
