package app.download;

import app.download.model.DownloadData;

import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import rx.Observable;
import rx.functions.Func1;

/**
 * Base64 downloads: stores the record (a new one for id -1, else the loaded one) and emits the
 * finished event for it; title holds the copied file's uri, as UpdateDownloadUri sets it for the
 * engine's downloads.
 */
public final class ResolveDownloadFunc implements Func1<DownloadData, Observable<DownloadEvent>> {
    public final DownloadService service;
    public final long downloadId;

    public ResolveDownloadFunc(DownloadService service, long downloadId) {
        this.service = service;
        this.downloadId = downloadId;
    }

    @Override
    public Observable<DownloadEvent> call(DownloadData item) {
        Observable<DownloadData> stored = this.downloadId != -1L && item.id != 0L
                ? this.service.downloadDao.updateDownload(item)
                : this.service.downloadDao.insertDownload(item);
        return stored.map(saved -> {
            DownloadEvent downloadEvent = new DownloadEvent((int) saved.id, saved.name, saved.path);
            downloadEvent.progress = 100;
            downloadEvent.title = saved.path;
            return downloadEvent;
        });
    }
}
