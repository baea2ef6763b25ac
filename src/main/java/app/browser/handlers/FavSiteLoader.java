/*
 * For each favorite-site item, builds an Observable that loads the icon for the item's URL and
 * domain at the captured panel size. The result is then mapped through FavSiteJsMapper with the
 * manager and the item. An Observable is returned rather than a value, so nothing runs until it is
 * subscribed.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import app.model.PanelSize;

import rx.Observable;
import rx.functions.Func1;

public final class FavSiteLoader implements Func1 {
  public final HomePageManager manager;

  public final PanelSize size;

  public FavSiteLoader(HomePageManager manager, PanelSize size) {
    this.manager = manager;
    this.size = size;
  }

  @Override
  public final Object call(Object object) {
    HomePageManager manager = this.manager;
    PanelSize size = this.size;
    FavSiteDataItem item = (FavSiteDataItem) object;
    Object f = (Observable.just(size))
        .flatMap(new FavSiteIconLoader(manager,
            item.getUrl(),
            size,
            item.getDomain()))
        .map(new FavSiteJsMapper(manager, item));

    return f;
  }
}
