/*
 * Chains the steps of one download once the upstream byte array arrives: save the record, update
 * the task and notification, write the body to disk, set the status and progress, move the file to
 * the downloads location, and then report.
 */
package app.download;

import app.download.model.DownloadData;

import com.web.browser.services.DownloadService;

import okhttp3.Response;

import rx.functions.Func1;

public final class DownloadFlow
implements Func1 {
    public final DownloadService service;
    public final long resumeOffset;
    public final DownloadData item;
    public final String fileName;
    public final String key;
    public final Response response;

    public DownloadFlow(DownloadService service, long resumeOffset, DownloadData item, String fileName, String key, Response response) {
        this.service = service;
        this.resumeOffset = resumeOffset;
        this.item = item;
        this.fileName = fileName;
        this.key = key;
        this.response = response;
    }

    @Override
    public final Object call(Object object) {
        byte[] prefix;
        prefix = (byte[]) object;
        // A resumeOffset of -1 inserts a new row, and any other value updates the existing row.
        // The byte array from upstream is handed to ReadDownloadedFile as the prefix.
        return (this.resumeOffset != -1L ? this.service.downloadDao.updateDownload(this.item) : this.service.downloadDao.insertDownload(this.item)).doOnNext(new SyncDownloadItem(this.item)).doOnNext(new DownloadProgressUpdater(this.service, this.fileName, this.key, this.response, this.item)).map(new ReadDownloadedFile(this.service, this.response, prefix)).doOnNext(new MarkStatusStarted(this.item)).doOnNext(MarkDownloadComplete.INSTANCE).doOnNext(new UpdateDownloadUri(this.service, this.item)).flatMap(new ReportDownloadFunc(this.service, this.item));
    }
}
