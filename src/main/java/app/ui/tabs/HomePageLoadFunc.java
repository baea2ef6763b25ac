package app.ui.tabs;

import app.browser.handlers.HomePageLoader;
import app.browser.handlers.HomePageTemplateErrorHandler;
import app.util.FileUtils;

import com.web.browser.App;

import java.io.File;

import rx.schedulers.Schedulers;

public final class HomePageLoadFunc implements m.r.g_2 {

    public static final HomePageLoadFunc INSTANCE = new HomePageLoadFunc();

    @Override
    public final Object call(Object o) {
        // The input is ignored. Every call builds a new chain over the same file, home_page.enc,
        // in the home directory.
        final File tabFile = new File(FileUtils.getHomeDir(App.instance), "home_page.enc");
        return new m.s.e.i_2<>(tabFile)
                .i(Schedulers.io())
                .f(HomePageLoader.INSTANCE)
                .c(HomePageTemplateErrorHandler.INSTANCE);
    }
}
