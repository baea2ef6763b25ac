package app.browser.handlers;

import java.util.List;

import app.lanvilin.SiteInfo;

/**
 * Uses the matched site if there is one, and otherwise falls back to the given list.
 */
public final class FavSiteRefresher2 implements m.r.g_2 {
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

    m.h_2 obj;
    if (item != null) {
      obj = new m.s.e.i_2<>(item);
    } else {
      tracker.getClass();
      // The fallback filters the captured items with the default-site filter and picks the first
      // one.
      obj = m.h_2.q(new m.s.a.i_2<>(items)).e(DefaultSiteFilter.instance).p().h(FirstItemSelector2.INSTANCE);
    }

    return obj;
  }
}
