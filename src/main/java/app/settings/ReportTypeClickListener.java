/*
 * Handles a pick from the report-reason list. It shows the reason's description, writes the
 * reason's label into the reason field, and shows or hides the link option.
 */
package app.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import app.model.KeyValue;
import app.model.LabeledItem;
import app.ui.adapter.SuggestionAdapter;

import iron.web.jalepano.browser.R;

public final class ReportTypeClickListener implements AdapterView.OnItemClickListener {
    public ReportTypeClickListener(ReportIssueFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ReportIssueFragment reportFragment = this.reportFragment;
        Adapter adapter = adapterView.getAdapter();
        // Assumes the list's adapter is a SuggestionAdapter holding LabeledItem entries with
        // KeyValue values, like those built by getReportReasons.
        LabeledItem item = (LabeledItem) ((SuggestionAdapter) adapter).items.get(position);
        reportFragment.descriptionLabel.setText(((KeyValue) item.value).value);
        reportFragment.reasonInput.setText(item.label);
        //show pageUrl check if a problem is with adBlocker
        if (reportFragment.getString(R.string.adblock_problem).equalsIgnoreCase(item.label.toString()) && !TextUtils.isEmpty(reportFragment.pageUrl)) {
            // The label is compared case-insensitively with the localized ad-block reason, so a
            // label that differs only in case still matches.
            reportFragment.reportLinkContainer.setVisibility(View.VISIBLE);
        } else {
            // Any other reason, or an empty pageUrl, hides the container again, so switching away
            // from the ad-block reason removes it.
            reportFragment.reportLinkContainer.setVisibility(View.GONE);
        }

    }

    public final ReportIssueFragment reportFragment;
}
