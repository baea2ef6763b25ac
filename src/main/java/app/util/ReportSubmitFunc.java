/*
 * Maps a report title to an observable that loads stats from the StatsReporter, merges the given
 * params through ExtrasMerger, expands them with StatsEntryMapper, builds subject and body with
 * ProblemReportFunc and hands the result to ReportDataAction.
 */
package app.util;

import app.browser.handlers.TabsApi;
import app.log.LogBuffer;
import app.stats.ExtrasMerger;
import app.stats.StatsEntryMapper;
import app.stats.StatsReporter;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ReportSubmitFunc implements Func1<String, Observable> {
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
  public final Observable call(String title) {
    // observeOn comes before map, so building the report and the ReportDataAction step run on the
    // io scheduler; nothing runs until subscription.
    return repository.createStatsObservable()
        .doOnNext(new ExtrasMerger(repository, params))
        .flatMap(new StatsEntryMapper(repository))
        .observeOn(Schedulers.io())
        .map(new ProblemReportFunc(title, category, settings, includeLogs, logSource))
        .doOnNext(ReportDataAction.INSTANCE);
  }
}
