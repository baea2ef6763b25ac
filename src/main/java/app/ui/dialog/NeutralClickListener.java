/*
 * Passes the sheet to its item's onShown callback, then dismisses the AdBlockConfigSheet, so the
 * callback runs before the sheet closes.
 */
package app.ui.dialog;

import android.view.View;

public final class NeutralClickListener implements View.OnClickListener {

    public final AdBlockConfigSheet sheet;

    @Override
    public final void onClick(View view) {
        sheet.item.onShown(sheet);
        sheet.dismiss();
    }

    public NeutralClickListener(AdBlockConfigSheet sheet) {
        this.sheet = sheet;
    }
}
