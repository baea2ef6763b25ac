/*
 * Okio source wrapper that counts the bytes passing through it and reports each read to the owning
 * ProgressResponseBody's listener.
 */
package app.net;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressForwardingSource extends ForwardingSource {

    public long bytesRead = 0;
    public final ProgressResponseBody body;

    public ProgressForwardingSource(ProgressResponseBody body, Source source) {
        super(source);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // This local hides the field: it holds this call's count, while this.bytesRead is the
        // running total.
        long bytesRead = super.read(sink, byteCount);
        // read() returns the number of bytes read, or -1 if this source is exhausted.
        this.bytesRead += bytesRead != -1 ? bytesRead : 0;
        // Runs on every read, including the final -1, which is reported as done=true with the
        // unchanged total; contentLength is -1 when unknown.
        body.progressListener.call(this.bytesRead, body.responseBody.contentLength(), (bytesRead == -1));
        return bytesRead;
    }
}//ProgressForwardingSource
