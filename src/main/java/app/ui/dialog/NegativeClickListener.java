/*
 * Passes the sheet to its item's onFailed callback, then dismisses the AdBlockConfigSheet, so the
 * callback runs before the sheet closes.
 */
package app.ui.dialog;

import android.view.View;

public final class NegativeClickListener implements View.OnClickListener {

    public final AdBlockConfigSheet sheet;

    @Override
    public final void onClick(View view) {
        sheet.item.onFailed(sheet);
        sheet.dismiss();
    }

    public NegativeClickListener(AdBlockConfigSheet sheet) {
        this.sheet = sheet;
    }
}
