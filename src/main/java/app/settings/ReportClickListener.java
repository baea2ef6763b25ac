/*
 * Click listener that calls the report fragment's sendReport on every click, whichever view it is
 * attached to.
 */
package app.settings;

import android.view.View;

public final class ReportClickListener implements View.OnClickListener {
    public final ReportFragment reportFragment;

    public ReportClickListener(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    @Override
    public final void onClick(View view) {
        this.reportFragment.sendReport();
    }
}
