package app.util;

import app.lanvilin.BrowsingDataSettings;

import rx.functions.Func1;

public final class CacheLoadFunc implements Func1<BrowsingDataSettings, Object> {
  public final DataCleaner cache;


  public CacheLoadFunc(DataCleaner cache) {
    this.cache = cache;
  }


  /**
   * The settings argument is ignored. It always loads through cache.tabStore.getBookmarksByFolder(null, -1).
   */
  @Override
  public final Object call(BrowsingDataSettings settings) {
    return cache.tabStore.getBookmarksByFolder(null, -1);
  }

}
