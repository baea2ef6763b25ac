package app.download;

import app.download.model.DownloadData;

import com.web.browser.services.DownloadService;

import rx.Observable;
import rx.functions.Func1;

/**
 * Base64 downloads: a new download (id -1) goes on as built. A download saved again from the
 * downloads list loads its stored record, which takes the new file's name, place and status.
 */
public final class LoadDownloadFunc implements Func1<DownloadData, Observable<DownloadData>> {
    public final DownloadService service;
    public final long downloadId;

    public LoadDownloadFunc(DownloadService service, long downloadId) {
        this.service = service;
        this.downloadId = downloadId;
    }

    @Override
    public Observable<DownloadData> call(final DownloadData item) {
        if (this.downloadId == -1L) {
            return Observable.just(item);
        }
        return this.service.downloadDao.getDownloadById(this.downloadId).map(stored -> {
            if (stored == null) {
                return item;
            }
            stored.name = item.name;
            stored.path = item.path;
            stored.status = item.status;
            return stored;
        });
    }
}
