/*
 * Passes the sheet to its item's onDismissed callback first, then dismisses the AdBlockConfigSheet
 * itself.
 */
package app.ui.dialog;

import android.view.View;

public final class PositiveClickListener implements View.OnClickListener {

    public final AdBlockConfigSheet sheet;

    @Override
    public final void onClick(View view) {
        sheet.item.onDismissed(sheet);
        sheet.dismiss();
    }

    public PositiveClickListener(AdBlockConfigSheet sheet) {
        this.sheet = sheet;
    }
}
