package app.browser.handlers;

import app.model.PanelSize;
import app.util.FileUtils;
import app.util.UrlMatchOption;
import app.util.UrlUtils;

import com.web.browser.ui.widgets.CustomWebView;

import java.io.File;
import java.util.EnumSet;

public final class ResourceFetcher implements m.r.g_2<File, m.h_2<File>> {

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
    public m.h_2<File> call(final File value) {
        m.h_2<File> observable;
        // An existing file is moved into cacheFile and then resolved with a fallback for url and
        // resource.
        if (value != null && value.exists()) {
            observable = new m.s.e.i_2<>(value).h(new FileMoveFunc(cacheFile)).h(new FileFallbackResolver(url, resource));
        } else {
            CustomWebView webView = holder.tabManager.currentWebView;
            // The page is fetched from the webview only if the current tab still shows pageUrl,
            // with a trailing slash ignored. Otherwise the favicon file for url and resource is
            // emitted as is.
            if (webView != null && UrlUtils.isSameUrl(pageUrl, webView.getTabDataItem().pageInfo.url, EnumSet.of(UrlMatchOption.IGNORE_TRAILING_SLASH))) {
                observable = holder.tabManager.currentWebView.fetchFile(pageUrl).h(new FileCopyFunc(cacheFile)).h(new FileOrDownloadFunc(url, resource));
            } else {
                observable = new m.s.e.i_2<>(FileUtils.getFaviconFile(url, resource));
            }
        }
        return observable;
    }
}
