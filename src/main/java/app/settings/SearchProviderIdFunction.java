/*
 * Stateless Rx mapping function that takes a search provider item to its providerId; one shared
 * INSTANCE serves every caller.
 */
package app.settings;

import com.web.browser.network.models.SearchProviderItem;

import rx.functions.Func1;

public final class SearchProviderIdFunction implements Func1<SearchProviderItem, String> {
   public static final SearchProviderIdFunction INSTANCE = new SearchProviderIdFunction();

   @Override
   public final String call(SearchProviderItem item) {
      return item.providerId;
   }
}
