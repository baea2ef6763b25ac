package app.browser.handlers;

import app.lanvilin.FavSiteConfigParser;

import m.r.g_2;

public final class InstanceListFlatMapper implements g_2 {
  public final HomePageManager storage;

  public InstanceListFlatMapper(HomePageManager homePageManager) {
    this.storage = homePageManager;
  }

  @Override
  public final Object call(Object obj) {
    HomePageManager storage = this.storage;
    // The incoming value is ignored; every call re-reads all items from storage.repository.
    return FavSiteConfigParser.parse(storage.repository.getAll()).d(HomePageItemFilter.INSTANCE).f(new HomePageItemMapper(storage));
  }
}
