/*
 * Rx mapping step that copies a list of SiteRecord items into a new list, leaving out those of
 * type 2 and keeping the order of the rest. The input list is not changed.
 */
package app.browser.handlers;

import app.model.SiteRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public final class NonDefaultItemFilter implements Func1 {
    public final HomePageManager repository;

    public NonDefaultItemFilter(HomePageManager repository) {
        this.repository = repository;
    }

    @Override
    public final Object call(Object arg) {
        Object ret;
        HomePageManager repository = this.repository;
        List<SiteRecord> lanviLin = (List<SiteRecord>) arg;

        repository.getClass();
        // A fresh list is returned even when nothing is removed. An empty input gives an empty new
        // list.
        List<SiteRecord> list = new ArrayList<>();
        Iterator<SiteRecord> its = lanviLin.iterator();
        SiteRecord fav;
        while (its.hasNext()) {
            fav = its.next();
            if (fav.getType() != 2) {
                list.add(fav);
            }
        }
        ret = list;
        return ret;
    }
}
