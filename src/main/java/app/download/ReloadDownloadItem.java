/*
 * Maps a download record to the Observable returned by downloadDao.updateDownload, reaching the
 * DAO through the holder's service.
 */
package app.download;

import app.download.model.DownloadData;

import rx.functions.Func1;

public final class ReloadDownloadItem
implements Func1 {
    public final DownloadSubscriber holder;

    public ReloadDownloadItem(DownloadSubscriber holder) {
        this.holder = holder;
    }

    @Override
    public final Object call(Object object) {
        DownloadData downloadData;
        downloadData = (DownloadData)object;
        return this.holder.service.downloadDao.updateDownload(downloadData);
    }
}
