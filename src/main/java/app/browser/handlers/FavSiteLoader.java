package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import app.model.PanelSize;

/**
 * Loads a site's icon at the captured panel size and maps the result together with the item.
 */
public final class FavSiteLoader implements m.r.g_2 {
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
    Object f = (new m.s.e.i_2(size))
        .f(new FavSiteIconLoader(manager,
            item.getUrl(),
            size,
            item.getDomain()))
        .h(new FavSiteJsMapper(manager, item));

    return f;
  }
}
