package app.browser.handlers;

import rx.functions.Func1;

public final class FavSiteListChecker implements Func1 {
    public final HomePageManager homePage;

    public FavSiteListChecker(HomePageManager homePageManager) {
        this.homePage = homePageManager;
    }

    @Override // rx.functions.Func1
    public Object call(Object data) {
        HomePageManager homePageManager = this.homePage;
        // The input is ignored. lanviLin is always filtered by type 3 through filterOutType.
        return homePageManager.filterOutType(homePageManager.lanviLin, 3);
    }
}
