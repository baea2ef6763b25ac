package app.download;

import app.download.model.DownloadData;

import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import rx.functions.Action3;

/**
 * Receives (bytes read, content length, done) from ProgressResponseBody and reports the
 * download's percentage through DownloadService.sendDownloadProgress. A body of unknown length
 * reports -1 (an indeterminate bar). Only a change of the percentage is reported.
 */
public final class ProgressListener implements Action3<Long, Long, Boolean> {
    public final DownloadService service;
    public final DownloadData item;
    public int lastProgress = Integer.MIN_VALUE;

    public ProgressListener(DownloadService service, DownloadData item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public void call(Long bytesRead, Long contentLength, Boolean done) {
        int progress = contentLength > 0L ? (int) (bytesRead * 100L / contentLength) : -1;
        if (progress == this.lastProgress) {
            return;
        }
        this.lastProgress = progress;
        DownloadEvent downloadEvent = new DownloadEvent((int) this.item.id, this.item.name, this.item.path,
                progress, contentLength, bytesRead);
        DownloadService.sendDownloadProgress(this.service, downloadEvent, this.item);
    }
}
