/*
 * Maps a download record to the Observable returned by downloadDao.updateDownload for it, so the
 * save can be flattened into an Rx chain.
 */
package app.download;

import app.download.model.DownloadData;

import com.web.browser.services.DownloadService;

import rx.functions.Func1;

public final class DownloadItemLoader
implements Func1 {
    public final DownloadService service;

    public DownloadItemLoader(DownloadService service) {
        this.service = service;
    }

    @Override
    public final Object call(Object object) {
        DownloadData downloadData;
        downloadData = (DownloadData)object;
        return this.service.downloadDao.updateDownload(downloadData);
    }
}
