package app.browser.handlers;

import java.util.ArrayList;
import java.util.List;

public final class FavSiteCleaner implements m.r.g_2 {
    public final HomePageManager owner;

    public FavSiteCleaner(HomePageManager homePageManager) {
        this.owner = homePageManager;
    }

    @Override
    public final Object call(Object obj) {
        HomePageManager homePageManager = this.owner;
        List list = (List) obj;
        // Null or empty input skips the repository insert and emits an empty list.
        return (list == null || list.isEmpty()) ? new m.s.e.i_2<>(new ArrayList()) : homePageManager.repository.insertBlackList(list).d(new BlackListInsertLogger(list)).h(new InsertedListFunc(list));
    }
}
