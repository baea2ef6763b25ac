/*
 * Rx function that ignores its input and returns an observable of the encoded home page file in
 * the app's home directory. Downstream work moves to the io scheduler, HomePageLoader loads the
 * file, and the template error handler sees any error.
 */
package app.ui.tabs;

import app.browser.handlers.HomePageLoader;
import app.browser.handlers.HomePageTemplateErrorHandler;
import app.util.FileUtils;

import com.web.browser.App;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class HomePageLoadFunc implements Func1 {

    public static final HomePageLoadFunc INSTANCE = new HomePageLoadFunc();

    @Override
    public final Object call(Object o) {
        final File tabFile = new File(FileUtils.getHomeDir(App.instance), "home_page.enc");
        // Because observeOn comes before flatMap, the loader runs on an io thread.
        return Observable.just(tabFile)
                .observeOn(Schedulers.io())
                .flatMap(HomePageLoader.instance)
                .doOnError(HomePageTemplateErrorHandler.INSTANCE);
    }
}
