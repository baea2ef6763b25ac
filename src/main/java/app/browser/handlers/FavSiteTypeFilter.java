/*
 * Rx filter step that keeps a fav site when the wanted type is "auto" or equals, ignoring case,
 * HomePageManager.typeName of the site's provider.
 */
package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import rx.functions.Func1;

public final class FavSiteTypeFilter implements Func1 {
    public final HomePageManager homePage;
    public final String type;

    public FavSiteTypeFilter(HomePageManager  homePage, String type) {
        this.homePage = homePage;
        this.type = type;
    }

    @Override
    public final Object call(Object obj) {
        FavSiteDataItem item = (FavSiteDataItem) obj;
        // Example: provider 2 gives "user", so type "USER" passes and type "history" fails.
        return type.equalsIgnoreCase("auto") || type.equalsIgnoreCase(homePage.typeName(item.getProvider()));


    }
}
