/*
 * Writes the response body to a file named by the record's path and name, writing any prefix bytes
 * first. It returns a DownloadEvent at progress 100 with the final file length. Any failure is
 * wrapped in a DownloadException whose message depends on whether the device is online, and that
 * exception is passed to CoroutineUtils.propagate. The finally block closes the body and the sink
 * on both the success and failure paths.
 */
package app.download;

import app.common.CommonUtils;
import app.download.model.DownloadData;
import app.log.Logger2;
import app.util.CoroutineUtils;
import app.util.DownloadException;

import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import iron.web.jalepano.browser.R;

import java.io.File;

import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import rx.functions.Func1;

public final class ReadDownloadedFile
implements Func1 {
    public final DownloadService service;
    public final Response response;
    /**
     * These bytes are written before the body; null means nothing is written first.
     */
    public final byte[] prefix;

    public ReadDownloadedFile(DownloadService service, Response response, byte[] prefix) {
        this.service = service;
        this.response = response;
        this.prefix = prefix;
    }

    @Override
    public final Object call(Object object) {
        DownloadData downloadData = (DownloadData)object;
        ResponseBody body = null;
        BufferedSink sink = null;
        body = this.response.body();
        try {
            File file = new File(downloadData.path, downloadData.name);
            sink = Okio.buffer(Okio.sink(file));
            if (this.prefix != null) {
                sink.write(this.prefix);
            }
            // Okio's writeAll reads the source until it is exhausted and returns the number of
            // bytes copied. The next call copies nothing and returns 0, which ends the loop, and
            // an empty body makes the first call end it.
            while (sink.writeAll(body.source()) != 0L) {
            }
            sink.close();
            Logger2.debugWithVerbosity("File is downloaded to:" + file.getAbsolutePath(), "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            // Both size arguments get file.length(), which includes any prefix bytes.
            DownloadEvent downloadEvent = new DownloadEvent((int)downloadData.id, downloadData.name, downloadData.path, 100, file.length(), file.length());
            return downloadEvent;
        }
        catch (Exception exception) {
            String message;
            // When the device is online, the message includes the exception's own message; when it
            // is offline, the message names only the item.
            if (CommonUtils.isOnline()) {
                message = String.format(this.service.getString(R.string.download_failed_connection_exception_format), new Object[]{downloadData.shortName(), exception.getMessage()});
                CoroutineUtils.propagate(new DownloadException(message, new DownloadEvent((int)downloadData.id, downloadData.name, downloadData.path), exception));
                throw null;
            }
            message = String.format(this.service.getString(R.string.download_failed_connection_format), new Object[]{downloadData.shortName()});
            CoroutineUtils.propagate(new DownloadException(message, new DownloadEvent((int)downloadData.id, downloadData.name, downloadData.path), exception));
            throw null;
        }
        finally {
            // This runs on both paths, so the body is always released. Errors from this second
            // close of the sink are swallowed.
            if (body != null) {
                body.close();
            }
            if (sink != null) {
                try {
                    sink.close();
                }
                catch (Exception exception) {}
            }
        }
    }
}
