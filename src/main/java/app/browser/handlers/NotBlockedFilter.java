/*
 * Predicate that rejects a filter list while its id is in the ad-block manager's updatingIds, so
 * lists being updated are skipped.
 */
package app.browser.handlers;

import app.data.FilterList;

import rx.functions.Func1;

public final class NotBlockedFilter implements Func1 {
  public final AdBlockManager manager;

  public NotBlockedFilter(AdBlockManager manager) {
    this.manager = manager;
  }

  @Override
  public final Object call(Object object) {
    AdBlockManager manager = this.manager;

    FilterList filterList = (FilterList) object;

    return !manager.updatingIds.contains(filterList.getId());
  }
}
