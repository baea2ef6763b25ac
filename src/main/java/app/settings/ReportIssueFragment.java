/*
 * Issue-report screen built on ReportFragment. It supplies four report reasons, adds an ad-blocker
 * flag to the report parameters, and pre-fills the link field with the current tab's URL. onCreate
 * binds collaborators from the app component, and onViewCreated finds the link views.
 * onActivityCreated then uses both to fill pageUrl and the link field. ReportTypeClickListener
 * later reads pageUrl and reportLinkContainer to decide whether the link option shows, so these
 * lifecycle steps must run before any reason is picked.
 */
package app.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import app.browser.handlers.AnalyticsParam;
import app.browser.handlers.BlackListStore;
import app.di.AppComponentImpl;
import app.log.LogBuffer;
import app.log.Logger2;
import app.model.KeyValue;
import app.model.LabeledItem;
import app.support.Helpers;

import com.web.browser.App;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ReportIssueFragment extends ReportFragment {
    /**
     * Made visible only for the ad-block reason, by ReportTypeClickListener.
     */
    public View reportLinkContainer;
    public CheckBox reportLinkCheck;
    /**
     * Stays null when there is no current web view, which keeps the link container hidden.
     */
    public String pageUrl;
    @Inject
    public BlackListStore adBlocker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are paired with component providers by type, not by matching names, so keep each
        // pairing as written.
        AppComponentImpl appComponent = (AppComponentImpl) App.instance.component;
        this.analytics = appComponent.interceptor.get();
        this.reportSender = appComponent.sessionManager.get();
        this.reportApi = appComponent.database.get();
        this.reportLogger = appComponent.dataSource.get();
        this.tabManager = appComponent.historyRepository.get();
        this.adBlocker = appComponent.downloadManager.get();
    }

    @Override
    public List<LabeledItem<KeyValue>> getReportReasons() {
        // Each reason pairs a display label with a tag and a description, and the list keeps the
        // order they are added here.
        List<LabeledItem<KeyValue>> items = new ArrayList();
        items.add(new LabeledItem(getString(R.string.bug_report), new KeyValue(getString(R.string.bug_report_tag), getString(R.string.bug_report_description))));
        items.add(new LabeledItem(getString(R.string.feature_request), new KeyValue(getString(R.string.feature_request_tag), getString(R.string.feature_request_description))));
        items.add(new LabeledItem(getString(R.string.adblock_problem), new KeyValue(getString(R.string.adblock_problem_tag), getString(R.string.adblock_problem_description))));
        items.add(new LabeledItem(getString(R.string.other), new KeyValue(getString(R.string.other_tag), getString(R.string.other_description))));
        return items;
    }

    @Override
    public Map<String, String> getReportParams() {
        Map<String, String> reportParams = super.getReportParams();
        // The cast requires the base class to return a LinkedHashMap; any other map type throws
        // ClassCastException.
        String pageUrl = (String) ((LinkedHashMap) reportParams).get(AnalyticsParam.URL.getKeyName());
        if (!TextUtils.isEmpty(pageUrl)) {
            // Example: a page URL found in the blacklist adds "1" under the ad-blocker key and any
            // other URL adds "0"; an empty or missing URL adds no key.
            boolean blackListed = adBlocker.isListed(pageUrl);
            reportParams.put(AnalyticsParam.ADBLOCKER_URL.getKeyName(), blackListed ? "1" : "0");
        }
        return reportParams;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.reportLinkContainer = view.findViewById(R.id.report_link_container);
        this.reportLinkCheck = (CheckBox) view.findViewById(R.id.report_link_check);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // reasonInput must already be set by the base class when this runs.
        this.reasonInput.setOnItemClickListener(new ReportTypeClickListener(this));
        CustomWebView currentWebView = this.tabManager.currentWebView;
        if (currentWebView != null) {
            // A web view with no tab data is logged as a NullPointerException without throwing,
            // and pageUrl is set to a fixed failure message, which is non-empty and so still lets
            // the link option show.
            if (currentWebView.getTabDataItem() == null) {
                Throwable it = new NullPointerException(Helpers.newBuilder("TabDataItem is null, url:").append(this.tabManager.currentWebView.getUrl()).append(", isAttached:").append(this.tabManager.currentWebView.isAttachedToWindow).append(", Visibility:").append(this.tabManager.currentWebView.getVisibility()).toString());
                LogBuffer sink = Logger2.sink;
                Logger2.exceptionWithVerbosity(it, it.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
                this.pageUrl = "Failed to find page's URL";
            } else {
                this.pageUrl = this.tabManager.currentWebView.getTabDataItem().urlState.url;
            }
            // Whenever a current web view exists, the link field is pre-filled and its checkbox is
            // checked by default.
            this.linkInput.setText(this.pageUrl);
            this.reportLinkCheck.setChecked(true);
        }
    }
}
