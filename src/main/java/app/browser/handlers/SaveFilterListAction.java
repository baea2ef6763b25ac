package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Last step of HomePageManager.refreshLanviLinObservable: the checked and ordered list becomes the
 * manager's lanviLin and is written to the repository. HeaderExtractor then hands lanviLin on.
 */
public final class SaveFilterListAction implements Func1<List<FavSiteDataItem>, Observable<List<FavSiteDataItem>>> {
    public final HomePageManager manager;

    public SaveFilterListAction(HomePageManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<List<FavSiteDataItem>> call(List<FavSiteDataItem> lanviLin) {
        manager.lanviLin = lanviLin;
        return manager.repository.insertLanviLin(lanviLin);
    }
}
