/*
 * Turns a parameter map into a two-element report: element 0 is a subject from the
 * browser_issue_report format string, element 1 a plain-text body. Both come from a ReportBundle
 * built from the title, category, params and, when allowed, the buffered logs. The body lists the
 * bundle's url under Description, each param as key: value, then any logs, separated by
 * ReportBundle.LINE_SEPARATOR.
 */
package app.util;

import android.text.TextUtils;

import app.browser.handlers.ReportBundle;
import app.browser.handlers.TabsApi;
import app.log.LogBuffer;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import rx.functions.Func1;

public final class ProblemReportFunc implements Func1<Map<String, String>, String[]> {

  public final String title;
  public final String category;
  public final TabsApi settings;
  public final boolean includeLogs;
  public final LogBuffer logSource;


  public ProblemReportFunc(String title, String category, TabsApi settings,
                    boolean includeLogs, LogBuffer logSource) {
    this.title = title;
    this.category = category;
    this.settings = settings;
    this.includeLogs = includeLogs;
    this.logSource = logSource;
  }


  @Override
  public final String[] call(Map<String, String> params) {
    // Logs are attached only when the remote flag settings/allowReportProblem, default false, is
    // true and includeLogs is set; the ternary applies after both && terms, so either being false
    // gives null.
    final ReportBundle reportBundle = new ReportBundle(title, category, params,
        settings.getRemoteConfig().getBooleanOrDefault("settings/allowReportProblem", false, true)
            && includeLogs ? logSource.getLogs() : null);
    final String[] result = new String[2];
    final String reportTitle = App.instance.getString(R.string.browser_issue_report);
    // Report timestamp in UTC
    final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    // The format gets the package name, a 17-digit UTC stamp from yyyyMMddHHmmssSSS, and the
    // bundle name, in that order.
    result[0] = String.format(reportTitle,
        App.instance.getPackageName(), String.valueOf(format.format(new Date(System.currentTimeMillis()))),
        reportBundle.name);

    final StringBuilder builder = new StringBuilder();
    builder.append("Description: ");
    builder.append(ReportBundle.LINE_SEPARATOR);
    builder.append(reportBundle.url);
    builder.append(ReportBundle.LINE_SEPARATOR);
    builder.append(ReportBundle.LINE_SEPARATOR);
    builder.append("Params: ");
    builder.append(ReportBundle.LINE_SEPARATOR);
    for (Map.Entry<String, String> entry : reportBundle.params.entrySet()) {
      builder.append(entry.getKey());
      builder.append(": ");
      builder.append(entry.getValue());
      builder.append(ReportBundle.LINE_SEPARATOR);
    }
    builder.append(ReportBundle.LINE_SEPARATOR);
    final List<String> logs = reportBundle.items;
    // A null or empty log list leaves out the Logs section entirely.
    if (logs != null && !logs.isEmpty()) {
      builder.append("Logs: ");
      builder.append(ReportBundle.LINE_SEPARATOR);
      builder.append(TextUtils.join(ReportBundle.LINE_SEPARATOR, logs));
    }
    result[1] = builder.toString();
    return result;
  }

}
