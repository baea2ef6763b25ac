/*
 * Copies the body of a Retrofit response into a fixed file through an Okio buffered sink and
 * returns that file. It returns null if an IOException occurs while writing. The response body is
 * closed in the finally block on both paths.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import retrofit2.Response;

import rx.functions.Func1;

public final class DownloadResponseWriter implements Func1 {
    public final File file;

    public DownloadResponseWriter(File file) {
        this.file = file;
    }

    @Override // rx.functions.Func1
    public Object call(Object data) {
        File target = this.file;
        Response response = (Response) data;
        BufferedSink bufferedSink = null;
        try {
            Sink sink = Okio.sink(target);
            bufferedSink = Okio.buffer(sink);
            // copy the whole response body into the file
            while (bufferedSink.writeAll(((ResponseBody) response.body()).source()) > 0L) {
            }
            bufferedSink.close();
        } catch (IOException e) {
            String message = "Problem with loading. How many bytes were loaded: " + target.length();
            Logger2.exceptionWithVerbosity(e, message, "DOWNLOAD", LogVerbosity.DEFAULT);
            // Null tells downstream the copy failed, and any bytes already written stay in the
            // file.
            target = null;
        } finally {
            if (bufferedSink != null) {
                // This close also covers the error path, where the close inside the try was
                // skipped.
                try {
                    bufferedSink.close();
                } catch (IOException ignored) {
                }
            }
            ((ResponseBody) response.body()).close();
        }
        return target;
    }
}
