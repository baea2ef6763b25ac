package app.download;

import android.text.TextUtils;

import app.download.model.DownloadData;
import app.log.Logger2;
import app.util.CoroutineUtils;
import app.util.DownloadException;

import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import iron.web.jalepano.browser.R;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Requests the item's link with a client whose DownloadInterceptor reports the body's progress,
 * then hands the open response to DownloadRequestHandler. The arguments are passed on to the
 * handler in the order the service gives them: the 0x1000 flag makes the request silent (no "ask
 * before download"), 0x10 skips the html warning, 0x1 the overwrite check and 0x100 the mobile
 * size check; the download id is the handler's resumeOffset (-1 inserts a new record) and the
 * file path goes where the handler names it userAgent.
 */
public final class DownloadFlowFunc implements Func1<DownloadData, Observable<?>> {
    public final DownloadService service;
    public final String headers;
    public final boolean silent;
    public final String link;
    public final int flags;
    public final boolean skipHtmlWarning;
    public final boolean skipOverwriteCheck;
    public final boolean skipWifiCheck;
    public final boolean forceDownload;
    public final String fileName;
    public final long downloadId;
    public final String filePath;

    public DownloadFlowFunc(DownloadService service, String headers, boolean silent, String link, int flags,
                            boolean skipHtmlWarning, boolean skipOverwriteCheck, boolean skipWifiCheck,
                            boolean forceDownload, String fileName, long downloadId, String filePath) {
        this.service = service;
        this.headers = headers;
        this.silent = silent;
        this.link = link;
        this.flags = flags;
        this.skipHtmlWarning = skipHtmlWarning;
        this.skipOverwriteCheck = skipOverwriteCheck;
        this.skipWifiCheck = skipWifiCheck;
        this.forceDownload = forceDownload;
        this.fileName = fileName;
        this.downloadId = downloadId;
        this.filePath = filePath;
    }

    @Override
    public Observable<?> call(DownloadData item) {
        Request.Builder request = new Request.Builder().url(this.link);
        // download_header carries "Name: value" lines.
        if (!TextUtils.isEmpty(this.headers)) {
            for (String line : this.headers.split("\n")) {
                if (line.indexOf(':') > 0) {
                    request.addHeader(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
                }
            }
        }
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new DownloadInterceptor(this.service, item)).build();
        Response response;
        try {
            response = client.newCall(request.build()).execute();
        } catch (IOException e) {
            Logger2.warnWithVerbosity(e, "Download request failed url:" + this.link, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            CoroutineUtils.propagate(new DownloadException(String.format(this.service.getString(R.string.download_failed_default_format), item.shortName()),
                    new DownloadEvent((int) item.id, item.name, item.path), e));
            // propagate always throws
            throw null;
        }
        return Observable.just(response).flatMap(new DownloadRequestHandler(this.service, item, this.silent, this.link, this.flags,
                this.skipHtmlWarning, this.skipOverwriteCheck, this.skipWifiCheck, this.forceDownload, this.fileName,
                this.downloadId, this.filePath));
    }
}
