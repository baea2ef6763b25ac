/*
 * Decides where a home page tile's image file comes from. An existing file is moved toward
 * cacheFile. Otherwise, when the current tab shows pageUrl, a fresh screenshot is copied to
 * cacheFile. Failing both, the favicon file for url and resource is emitted directly.
 */
package app.browser.handlers;

import app.model.PanelSize;
import app.util.FileUtils;
import app.util.UrlMatchOption;
import app.util.UrlUtils;

import com.web.browser.ui.widgets.CustomWebView;

import java.io.File;
import java.util.EnumSet;

import rx.Observable;
import rx.functions.Func1;

public final class ResourceFetcher implements Func1<File, Observable<File>> {

    public final HomePageManager holder;
    public final File cacheFile;
    public final String url;
    public final PanelSize resource;
    public final String pageUrl;

    public ResourceFetcher(final HomePageManager holder, final File cacheFile, final String url, final PanelSize resource, final String pageUrl) {
        this.holder = holder;
        this.cacheFile = cacheFile;
        this.url = url;
        this.resource = resource;
        this.pageUrl = pageUrl;
    }

    @Override
    public Observable<File> call(final File value) {
        Observable<File> observable;
        if (value != null && value.exists()) {
            // The existing file is mapped through FileMoveFunc with cacheFile, and then through
            // FileFallbackResolver with url and resource.
            observable = Observable.just(value).map(new FileMoveFunc(cacheFile)).map(new FileFallbackResolver(url, resource));
        } else {
            CustomWebView webView = holder.tabManager.currentWebView;
            if (webView != null && UrlUtils.isSameUrl(pageUrl, webView.getTabDataItem().urlState.url, EnumSet.of(UrlMatchOption.IGNORE_TRAILING_SLASH))) {
                observable = holder.tabManager.currentWebView.captureScreenshot(pageUrl).map(new FileCopyFunc(cacheFile)).map(new FileOrDownloadFunc(url, resource));
            } else {
                observable = Observable.just(FileUtils.getFaviconFile(url, resource));
            }
        }
        return observable;
    }
}
