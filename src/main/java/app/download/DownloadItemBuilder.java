/*
 * Turns a data URL into a saved download. The string is decoded to a RawImage and written into the
 * target directory. A new DownloadData describes the file and is copied into the downloads area
 * through DownloadService, and the string form of the returned value becomes the item's path. The
 * constructor fields supply naming, directory, source url and size, while the string passed to
 * call is only decoded.
 */
package app.download;

import android.text.TextUtils;

import app.download.model.DownloadData;
import app.lanvilin.RawImage;
import app.util.CoroutineUtils;
import app.util.FileUtils;
import app.util.TimeUtils;

import com.web.browser.services.DownloadService;

import java.io.File;
import java.io.IOException;

import rx.functions.Func1;
import app.util.Base64Utils;

public final class DownloadItemBuilder implements Func1<String, DownloadData> {

    public final DownloadService service;
    public final long requestId;
    public final String customName;
    public final String directory;
    public final String url;
    public final long fileSize;

    public DownloadItemBuilder(DownloadService service1, long requestId1,
                        String customName1, String directory1,
                        String url1, long fileSize1) {

        service = service1;
        requestId = requestId1;
        customName = customName1;
        directory = directory1;
        url = url1;
        fileSize = fileSize1;
    }

    @Override
    public DownloadData call(String requestUrl) {

        try {
            final RawImage result = Base64Utils.decodeDataUrl(requestUrl);
            final String ext = TextUtils.isEmpty(result.name) ? "jpg" : result.name;
            // Generated name: a decoded name of "png" gives img_<timestamp>.png, and an empty one
            // falls back to jpg.
            final String name = String.format("%1$s_%2$s.%3$s", "img", TimeUtils.formatFileTimestamp(), ext);
            // Only requestId -1 uses the generated name; any other id uses customName.
            final String fileName = requestId == -1L ? name : customName;
            final File downloadedFile = FileUtils.writeFile(result, fileName, new File(directory));
            final DownloadData downloadData = new DownloadData(downloadedFile.getName(), url, directory, 1, fileSize);
            downloadData.path = service.copyToDownloads(downloadData).toString();
            return downloadData;
        } catch (IOException e) {
            // always throws
            CoroutineUtils.propagate(e);
        }

        return null;
    }
}
