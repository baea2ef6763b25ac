/*
 * Rx flatMap step that emits a file if it already exists on disk and otherwise loads it. In that
 * case the fallback URL is mapped through CachedFileFinder and then flatMapped into a
 * ResourceFetcher. The fetcher receives the repository, the target file, the file name, the panel
 * size and the URL.
 */
package app.browser.handlers;

import app.model.PanelSize;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public final class FileExistsOrLoad implements Func1 {
    public final HomePageManager repository;
    public final String fallbackUrl;
    public final String fileName;
    public final PanelSize callback;

    public FileExistsOrLoad(HomePageManager repository, String fallbackUrl, String fileName, PanelSize callback) {
        this.repository = repository;
        this.fallbackUrl = fallbackUrl;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public final Object call(Object arg) {
        Object ret;
        HomePageManager repository = this.repository;
        String url = this.fallbackUrl;
        String fileName = this.fileName;
        PanelSize pz = this.callback;
        File file = (File) arg;

        repository.getClass();
        // An existing file is emitted as is, with no check of its age or content.
        if (file.exists()) {
            ret = Observable.just(file);
        } else {
            Observable urlHolder = Observable.just(url);
            Observable fileObs = urlHolder.map(CachedFileFinder.INSTANCE);
            ret = fileObs.flatMap(new ResourceFetcher(repository, file, fileName, pz, url));
        }
        return ret;
    }
}
