package app.download;

import app.download.model.DownloadData;

import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import rx.Observable;
import rx.functions.Func1;

/**
 * Last stage of DownloadFlow: stores the finished item (status and copied uri) and then emits the
 * finished event.
 */
public final class ReportDownloadFunc implements Func1<DownloadEvent, Observable<DownloadEvent>> {
    public final DownloadService service;
    public final DownloadData item;

    public ReportDownloadFunc(DownloadService service, DownloadData item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public Observable<DownloadEvent> call(DownloadEvent downloadEvent) {
        return this.service.downloadDao.updateDownload(this.item).map(new DownloadEventFunc(downloadEvent));
    }
}
