/*
 * OkHttp response body that delegates its length and type to a wrapped body but serves the content
 * through a ProgressForwardingSource. As the body is read, progressListener receives the bytes
 * read so far, the total length and a done flag.
 */
package app.net;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import rx.functions.Action3;

public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody responseBody;
    public final Action3<Long, Long, Boolean> progressListener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, Action3<Long, Long, Boolean> progressListener) {

        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The buffered source is created once and then reused, so the byte count carries over
        // between calls to source().
        if (bufferedSource == null) {
            ProgressForwardingSource fwds = new ProgressForwardingSource(this, responseBody.source());
            bufferedSource = Okio.buffer(fwds);
        }
        return bufferedSource;
    }
}//class
