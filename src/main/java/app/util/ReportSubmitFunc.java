package app.util;

import app.browser.handlers.TabsApi;
import app.log.LogBuffer;
import app.stats.ExtrasMerger;
import app.stats.StatsEntryMapper;
import app.stats.StatsReporter;

import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Each call builds a fresh ProblemReportFunc with the given title and the stored fields. The chain
 * is raw-typed, hence the unchecked suppression.
 */
public final class ReportSubmitFunc implements m.r.g_2<String, m.h_2> {
  public final StatsReporter repository;
  public final Map params;
  public final String category;
  public final TabsApi settings;
  public final boolean includeLogs;
  public final LogBuffer logSource;

  public ReportSubmitFunc(StatsReporter repository, Map params, String category,
                   TabsApi settings, boolean includeLogs, LogBuffer logSource) {
    this.repository = repository;
    this.params = params;
    this.category = category;
    this.settings = settings;
    this.includeLogs = includeLogs;
    this.logSource = logSource;
  }


  @Override
  @SuppressWarnings("unchecked")
  public final m.h_2 call(String title) {
    return repository.createStatsObservable()
        .d(new ExtrasMerger(repository, params))
        .f(new StatsEntryMapper(repository))
        .i(Schedulers.io())
        .h(new ProblemReportFunc(title, category, settings, includeLogs, logSource))
        .d(ReportDataAction.INSTANCE);
  }
}
