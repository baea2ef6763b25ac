package app.browser.handlers;

import app.lanvilin.FavSiteConfigParser;

import rx.functions.Func1;

public final class InstanceListFlatMapper implements Func1 {
  public final HomePageManager storage;

  public InstanceListFlatMapper(HomePageManager homePageManager) {
    this.storage = homePageManager;
  }

  @Override
  public final Object call(Object obj) {
    HomePageManager storage = this.storage;
    // The incoming value is ignored; every call re-reads all items from storage.repository.
    return FavSiteConfigParser.parse(storage.repository.getAll()).doOnNext(HomePageItemFilter.INSTANCE).flatMap(new HomePageItemMapper(storage));
  }
}
