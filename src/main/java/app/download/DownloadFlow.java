package app.download;

import app.download.model.DownloadData;

import com.web.browser.services.DownloadService;

/**
 * Saves the item, then runs the transfer stages in a fixed order, ending with ReportDownloadFunc.
 */
public final class DownloadFlow
implements m.r.g_2 {
    public final DownloadService service;
    public final long resumeOffset;
    public final DownloadData item;
    public final String fileName;
    public final String key;
    public final j.c0 response;

    public DownloadFlow(DownloadService service, long resumeOffset, DownloadData item, String fileName, String key, j.c0 response) {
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
        // A resumeOffset of -1 inserts a new row; any other value updates the existing one. The
        // incoming bytes go to ReadDownloadedFile as the file prefix.
        return (this.resumeOffset != -1L ? this.service.downloadDao.updateDownload(this.item) : this.service.downloadDao.insertDownload(this.item)).d(new SyncDownloadItem(this.item)).d(new DownloadProgressUpdater(this.service, this.fileName, this.key, this.response, this.item)).h(new ReadDownloadedFile(this.service, this.response, prefix)).d(new MarkStatusStarted(this.item)).d(MarkDownloadComplete.INSTANCE).d(new UpdateDownloadUri(this.service, this.item)).f(new ReportDownloadFunc(this.service, this.item));
    }
}
