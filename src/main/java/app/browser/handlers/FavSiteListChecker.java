package app.browser.handlers;

public final class FavSiteListChecker implements m.r.g_2 {
    public final HomePageManager homePage;

    public FavSiteListChecker(HomePageManager homePageManager) {
        this.homePage = homePageManager;
    }

    @Override // m.r.g_2
    public Object call(Object data) {
        HomePageManager homePageManager = this.homePage;
        // The input is ignored. lanviLin is always filtered by type 3 through filterOutType.
        return homePageManager.filterOutType(homePageManager.lanviLin, 3);
    }
}
