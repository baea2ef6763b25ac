/*
 * Downloads the URL of the extension given at construction through the manager's config store, and
 * writes the response into the destination file with ResponseFileWriter.
 */
package app.browser.handlers;

import java.io.File;

import app.model.ExtensionInfo;

import rx.functions.Func1;

public final class FileDownloader implements Func1 {
    public final HomePageManager presenter;
    public final ExtensionInfo urlSource;
    public final File destination;

    @Override
    public final Object call(Object o) {
        HomePageManager mgr = presenter;
        ExtensionInfo ext = urlSource;
        File target = destination;
        File localFile = (File)o;
        mgr.getClass();
        String url = ext.getUrl();
        // retry(3) resubscribes to the whole download-and-write chain up to three more times, so a
        // failed write also starts a fresh download.
        return mgr.configStore.downloadFile(url)
                .flatMap(new ResponseFileWriter(target))
                .retry(3L);
    }

    public FileDownloader(HomePageManager mgr, ExtensionInfo ext, File target) {
        this.presenter = mgr;
        this.urlSource = ext;
        this.destination = target;
    }
}
