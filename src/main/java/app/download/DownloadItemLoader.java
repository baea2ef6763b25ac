package app.download;

import app.download.model.DownloadData;

import com.web.browser.services.DownloadService;

public final class DownloadItemLoader
implements m.r.g_2 {
    public final DownloadService service;

    public DownloadItemLoader(DownloadService service) {
        this.service = service;
    }

    /**
     * Saves the incoming item with updateDownload and returns that result for the next stage.
     */
    @Override
    public final Object call(Object object) {
        DownloadData downloadData;
        downloadData = (DownloadData)object;
        return this.service.downloadDao.updateDownload(downloadData);
    }
}
