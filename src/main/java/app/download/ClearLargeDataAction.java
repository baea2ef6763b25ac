package app.download;

import app.download.model.DownloadData;

import rx.functions.Action1;

/**
 * Drops a link too large to store with the download record (a base64 data: URL), as
 * ClearOversizedLink does for the engine's downloads: over 10000 bytes it becomes null.
 */
public final class ClearLargeDataAction implements Action1<DownloadData> {
    public static final ClearLargeDataAction INSTANCE = new ClearLargeDataAction();

    @Override
    public void call(DownloadData item) {
        if (item.url != null && item.url.getBytes().length > 10000) {
            item.url = null;
        }
    }
}
