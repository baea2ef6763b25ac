package app.download;

import app.download.model.DownloadData;
import app.log.Logger;
import app.util.CoroutineUtils;
import app.util.DownloadException;

import com.web.browser.network.models.DownloadEvent;
import com.web.browser.services.DownloadService;

import iron.web.jalepano.browser.R;

import java.io.File;

import k.o;

/**
 * Writes the response body to path/name and emits a finished event, or fails with
 * DownloadException.
 */
public final class ReadDownloadedFile
implements m.r.g_2 {
    public final DownloadService service;
    public final j.c0 response;
    public final byte[] prefix;

    public ReadDownloadedFile(DownloadService service, j.c0 response, byte[] prefix) {
        this.service = service;
        this.response = response;
        this.prefix = prefix;
    }

    @Override
    public final Object call(Object object) {
        DownloadData downloadData = (DownloadData)object;
        j.d0 body = null;
        k.r sink = null;
        body = this.response.k;
        try {
            File file = new File(downloadData.path, downloadData.name);
            sink = new k.r(o.c(file));
            // The prefix is written before the body bytes, so it forms the start of the file.
            if (this.prefix != null) {
                sink.c(this.prefix);
            }
            // The loop body is empty; all work is in the condition, repeated until it returns 0.
            while (sink.v(body.source()) != 0L) {
            }
            Logger.debug("File is downloaded to:" + file.getAbsolutePath(), "DOWNLOAD", Logger.Level.DEFAULT);
            // Progress is fixed at 100 and file.length() fills both size fields, prefix included.
            DownloadEvent downloadEvent = new DownloadEvent((int)downloadData.id, downloadData.name, downloadData.path, 100, file.length(), file.length());
            return downloadEvent;
        }
        catch (Exception exception) {
            String message;
            // Only the first format adds the exception's message; both keep the original as cause.
            if (g.r.e.a.l()) {
                message = String.format(this.service.getString(R.string.download_failed_connection_exception_format), new Object[]{downloadData.shortName(), exception.getMessage()});
                CoroutineUtils.propagate(new DownloadException(message, new DownloadEvent((int)downloadData.id, downloadData.name, downloadData.path), exception));
                throw null;
            }
            message = String.format(this.service.getString(R.string.download_failed_connection_format), new Object[]{downloadData.shortName()});
            CoroutineUtils.propagate(new DownloadException(message, new DownloadEvent((int)downloadData.id, downloadData.name, downloadData.path), exception));
            throw null;
        }
        finally {
            if (body != null) {
                body.close();
            }
            if (sink != null) {
                // Close failures are dropped so they cannot replace the returned event or an error
                // already raised.
                try {
                    sink.close();
                }
                catch (Exception exception) {}
            }
        }
    }
}
