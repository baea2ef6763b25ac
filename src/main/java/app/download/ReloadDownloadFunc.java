package app.download;

import com.web.browser.services.DownloadService;

import rx.Observable;
import rx.functions.Func1;

/**
 * Delete command: loads the record, removes its file when the user asked for that, then deletes
 * the record; emits the number of deleted rows.
 */
public final class ReloadDownloadFunc implements Func1<Long, Observable<Integer>> {
    public final DownloadService service;
    public final boolean deleteFile;
    public final long downloadId;

    public ReloadDownloadFunc(DownloadService service, boolean deleteFile, long downloadId) {
        this.service = service;
        this.deleteFile = deleteFile;
        this.downloadId = downloadId;
    }

    @Override
    public Observable<Integer> call(Long id) {
        return this.service.downloadDao.getDownloadById(id)
                .doOnNext(item -> {
                    if (this.deleteFile) {
                        DeleteDownloadedFile.INSTANCE.call(item);
                    }
                })
                .flatMap(item -> this.service.downloadDao.deleteDownload(id));
    }
}
