package app.browser.handlers;

import app.model.PanelSize;
import app.support.Helpers;

import com.web.browser.ui.models.FavSiteJSItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Wraps a list in an observable and maps every item with {@link FavSiteMapper2}
 */
public final class LanviLinMapper implements Func1<List, Observable<List<FavSiteJSItem>>> {

  public final PanelSize config;

  public LanviLinMapper(PanelSize config) {
    this.config = config;
  }

  @Override
  public Observable<List<FavSiteJSItem>> call(List sites) {
    return Helpers.toObservable(sites)
         .map(new FavSiteMapper2(config))
         .toList();
  }
}
