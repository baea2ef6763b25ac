/*
 * Passes a non-null site through as a one-item Observable. For null, it falls back to the captured
 * items: it keeps those accepted by DefaultSiteFilter, collects them into a list and maps that
 * list through FirstItemSelector2.
 */
package app.browser.handlers;

import java.util.List;

import app.lanvilin.SiteInfo;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteRefresher2 implements Func1 {
  public final ReferrerTracker tracker;

  public final List items;

  public FavSiteRefresher2(ReferrerTracker tracker, List items) {
    this.tracker = tracker;
    this.items = items;
  }

  @Override
  public final Object call(Object object) {
    ReferrerTracker tracker = this.tracker;

    List items = this.items;

    SiteInfo item = (SiteInfo) object;

    Observable obj;
    if (item != null) {
      obj = Observable.just(item);
    } else {
      tracker.getClass();
      obj = Observable.from(items).filter(DefaultSiteFilter.instance).toList().map(FirstItemSelector2.INSTANCE);
    }

    return obj;
  }
}
