/*
 * Builds a problem-report form. onCreateView binds the views; onActivityCreated fills the reason
 * dropdown from getReportReasons, shows the first reason, and wires item clicks and the send
 * button. sendReport, which the toolbar send item calls, requires non-empty details and maps the
 * typed label back to a reason. It then passes the reason's key, the details and getReportParams
 * to AppUtils.runRxPipeline. Subclasses change the reasons and the extra parameters by overriding
 * those two getters.
 */
package app.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.browser.handlers.AnalyticsParam;
import app.browser.handlers.EventTracker;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabsApi;
import app.log.LogBuffer;
import app.log.Logger2;
import app.model.KeyValue;
import app.model.LabeledItem;
import app.stats.StatsReporter;
import app.ui.adapter.SuggestionAdapter;
import app.util2.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A screen for sending a report on an encountered problem.
 */
public abstract class ReportFragment extends ToolbarFragment {
    /**
     * The injected services, except tabManager, are handed to AppUtils.runRxPipeline. tabManager
     * only supplies the current web view for getReportParams.
     */
    @Inject
    public LogBuffer analytics;
    @Inject
    public StatsReporter reportSender;
    @Inject
    public TabsApi reportApi;
    @Inject
    public EventTracker reportLogger;
    @Inject
    public TabManager tabManager;

    /**
     * View references, bound in onCreateView and used from onActivityCreated onward.
     */
    public TextView reasonLabel;
    public AutoCompleteTextView reasonInput;
    public TextView descriptionLabel;
    public EditText detailsInput;
    public View sendButton;
    public EditText linkInput;
    /**
     * Holds the ReasonAdapter created in onActivityCreated; sendReport reads its items to turn the
     * typed label back into a reason.
     */
    public SuggestionAdapter<LabeledItem<KeyValue>> reasonAdapter;

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.report_problem);
        reasonLabel.setText(R.string.issue_you_having_with);

        // At least one reason is required, because the first one supplies the initial label and
        // the description text.
        final List<LabeledItem<KeyValue>> reasons = getReportReasons();
        // The same list is passed as both the displayed items and the full list, so the
        // always-full filter never narrows it.
        reasonAdapter = new ReasonAdapter(this, getActivity(), R.layout.reason_list_item, reasons, reasons);
        reasonInput.setAdapter(reasonAdapter);
        reasonInput.setText(reasons.get(0).label);
        descriptionLabel.setText(reasons.get(0).value.value);
        reasonInput.setOnItemClickListener(new SuggestionItemClickListener(this));
        sendButton.setOnClickListener(new ReportClickListener(this));
    }

    /**
     * Override this method to provide specific reasons for a subclass.
     */
    public List<LabeledItem<KeyValue>> getReportReasons() {
        // Default reasons, in display order: bug report, feature request and other. Each pairs a
        // visible label with a tag, which becomes the report key, and a description shown under
        // the selector.
        final List<LabeledItem<KeyValue>> reasons = new ArrayList<>();
        reasons.add(new LabeledItem<>(
                getString(R.string.bug_report),
                new KeyValue(getString(R.string.bug_report_tag), getString(R.string.bug_report_description))));
        reasons.add(new LabeledItem<>(
                getString(R.string.feature_request),
                new KeyValue(getString(R.string.feature_request_tag), getString(R.string.feature_request_description))));
        reasons.add(
                new LabeledItem<>(
                        getString(R.string.other),
                        new KeyValue(getString(R.string.other_tag), getString(R.string.other_description))));

        return reasons;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.report_menu, menu);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState) {
        // Views are looked up once here and kept in fields; onActivityCreated and sendReport rely
        // on them being set.
        final View view = inflater.inflate(R.layout.fragment_report, null);
        reasonLabel = (TextView) view.findViewById(R.id.report_reason_label);
        reasonInput = (AutoCompleteTextView) view.findViewById(R.id.report_reason);
        descriptionLabel = (TextView) view.findViewById(R.id.report_description);
        detailsInput = (EditText) view.findViewById(R.id.report_details);
        sendButton = view.findViewById(R.id.report_send_btn);
        linkInput = (EditText) view.findViewById(R.id.report_link);
        return view;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.report_send_toolbar_btn) {
            sendReport();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Provides a list of explicit parameters of the report. Subclasses may override this method
     * to define which parameters are listed as a part of the report.
     */
    public Map<String, String> getReportParams() {
        // LinkedHashMap keeps entries in the order they are put, so a subclass that extends this
        // map keeps its own order.
        final Map<String, String> vals = new LinkedHashMap<>();

        final CustomWebView view = tabManager.currentWebView;
        // The URL is added only when there is a current web view with tab data and a non-empty
        // URL; otherwise the map comes back empty.
        if (view != null && view.getTabDataItem() != null) {
            final String url = view.getTabDataItem().urlState.url;

            if (!TextUtils.isEmpty(url)) {
                vals.put(AnalyticsParam.URL.getKeyName(), url);
            }
        }

        return vals;
    }

    public final void sendReport() {
        Map<String, String> reportParams = getReportParams();

        boolean validated = true;
        // Empty details block sending: a long snackbar anchored to the send button asks for a
        // description, and the screen stays open.
        if (TextUtils.isEmpty(detailsInput.getText())) {
            Snackbar.make(
                sendButton, getString(R.string.please_add_some_description), Snackbar.LENGTH_LONG).show();
            validated = false;
        }

        if (validated) {
            final String label = reasonInput.getText().toString();
            LabeledItem<KeyValue> item = null;
            // Finds the reason whose label equals the typed text exactly; a hand-edited label or a
            // null items list leaves item null.
            final List<LabeledItem<KeyValue>> items = reasonAdapter.items;
            if (items != null) {
                for (final LabeledItem<KeyValue> entry : items) {
                    if (entry.label.equals(label)) {
                        item = entry;
                        break;
                    }
                }
            }
            if (item != null) {
                // The reason's key tag goes to the pipeline, not its visible label, together with
                // the details text and the collected parameters.
                AppUtils.runRxPipeline(
                    item.value.key,
                    detailsInput.getText().toString(),
                    reportParams,
                    reportApi,
                    reportSender,
                    reportLogger,
                    analytics,
                    true
                );
            } else {
                // With no matching reason nothing is sent; the miss is logged with the typed
                // label, as a NullPointerException at default verbosity.
                final Throwable t = new NullPointerException(
                    "Report reason item is null, label was:" + reasonInput.getText().toString());
                Logger2.exceptionWithVerbosity(
                    t, t.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
            }

            // The screen closes after any attempt that passes validation, whether or not a reason
            // matched.
            getActivity().finish();
        }
    }

}
