/*
 * Returns an Observable that either emits false at once, after logging the sizes of the existing
 * lists, or loads the bundled asset. Loading reads, parses and saves the asset, then maps the
 * resulting list to a Boolean with NotEmptyListFilter. True therefore means loading produced a
 * non-empty list.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;

import rx.Observable;
import rx.functions.Func1;

public final class LanviLinInitializer implements Func1 {
    public final HomePageManager homePage;

    public LanviLinInitializer(HomePageManager homePageManager) {
        this.homePage = homePageManager;
    }

    /**
     * Loads the bundled fav_sites.enc only when both lanviLin and favSiteStates are empty.
     */
    @Override // rx.functions.Func1
    public Object call(Object data) {
        Observable result;
        HomePageManager homePageManager = this.homePage;
        if (!homePageManager.lanviLin.isEmpty() || !homePageManager.favSiteStates.isEmpty()) {
            StringBuilder builder = new StringBuilder("LanviLin lists initialized, lanviLinSize: ");
            builder.append(homePageManager.lanviLin.size());
            builder.append(", blackListSize:");
            builder.append(homePageManager.favSiteStates.size());
            String sb = builder.toString();
            Logger2.debugWithVerbosity(sb, "HOME_PAGE", LogVerbosity.DEFAULT);
            // Downstream gets false both when lists already exist and when loading yields an empty
            // list.
            result = Observable.just(Boolean.FALSE);
        } else {
            // The steps run in this order: AssetToBytesFunc, LanviLinParser, FavSiteLocalSaver,
            // InstanceListFlatMapper, then NotEmptyListFilter.
            result = Observable.just("fav_sites.enc").map(AssetToBytesFunc.instance).map(LanviLinParser.instance).flatMap(new FavSiteLocalSaver(homePageManager)).flatMap(new InstanceListFlatMapper(homePageManager)).map(NotEmptyListFilter.INSTANCE);
        }
        return result;
    }
}
