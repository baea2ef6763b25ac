/*
 * Chooses where the home page text comes from. An existing local file is read asynchronously;
 * otherwise the name "home_page.enc" is passed through StringCheckFunc.
 */
package app.browser.handlers;

import java.io.File;

import app.util.FileUtils;
import app.util.StringCheckFunc;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class HomePageLoader implements Func1 {
    public static final HomePageLoader instance = new HomePageLoader();

    @Override
    public final Object call(Object o) {
        File localHomePageFile = (File) o;
        if (localHomePageFile.exists()) {
            // Load from local file
            return FileUtils.readTextAsync(localHomePageFile.getAbsolutePath(), true);
        } else {
            // subscribeOn moves this whole chain to the io scheduler, so StringCheckFunc runs off
            // the calling thread.
            return Observable.just("home_page.enc").subscribeOn(Schedulers.io()).map(new StringCheckFunc(true));
        }
    }

}
