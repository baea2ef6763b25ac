package app.settings;

import com.web.browser.network.models.SearchProviderItem;

import rx.functions.Func1;

/**
 * Maps a provider to its providerId. It is stateless, so the single INSTANCE is shared.
 */
public final class SearchProviderNameFunction implements Func1<SearchProviderItem, String> {
   public static final SearchProviderNameFunction INSTANCE = new SearchProviderNameFunction();

   @Override
   public final String call(SearchProviderItem item) {
      return item.providerId;
   }
}
