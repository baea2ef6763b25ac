/*
 * Converts a favorite-site config entry into a display item built from the URL's host, the
 * description and the URL. Each conversion calls nextFavSiteId once, and the item is marked
 * monetized only when the config flag equals 1.
 */
package app.browser.handlers;

import com.web.browser.network.models.FavSiteConfigItem;
import com.web.browser.ui.models.FavSiteDataItem;

import app.util.UrlUtils;

import rx.functions.Func1;

public final class FavSiteMapper4 implements Func1 {
  public final HomePageManager owner;

  public FavSiteMapper4(HomePageManager owner) {
    this.owner = owner;
  }

  @Override
  public final Object call(Object object) {
    HomePageManager owner = this.owner;

    FavSiteConfigItem item = (FavSiteConfigItem) object;

    FavSiteDataItem item1;

    item1 = new FavSiteDataItem(owner.nextFavSiteId(), UrlUtils.getHost2(item.url), item.description, item.url, 0, item.monetized == 1, 1);

    return item1;
  }
}
