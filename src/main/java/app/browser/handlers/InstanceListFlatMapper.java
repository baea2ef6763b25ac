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
    // The incoming value is ignored; every call re-reads the black list from the current config.
    return FavSiteConfigParser.loadBlacklistedSites(storage.templateStore.getConfig()).doOnNext(BlackListLogger.INSTANCE).flatMap(new FavSiteCleaner(storage));
  }
}
