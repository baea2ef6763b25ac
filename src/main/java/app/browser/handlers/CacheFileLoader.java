package app.browser.handlers;

import app.util.FileUtils;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public final class CacheFileLoader implements Func1 {
    public static final CacheFileLoader INSTANCE = new CacheFileLoader();

    @Override
    public final Object call(Object obj) {
        File file = (File) obj;
        // The File is carried into HomePageFileMover, so each result stays tied to its source file.
        Observable readTextAsync = FileUtils.readTextAsync(file.getAbsolutePath(), true);
        return readTextAsync.doOnNext(HomePageFileCheck.instance).map(new HomePageFileMover(file));
    }
}
