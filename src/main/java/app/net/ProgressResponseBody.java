package app.net;

import j.d0;
import j.v;

import k.s;

/**
 * Wraps another body so reads through source() report progress; length and type come from the
 * wrapped body unchanged.
 */
public class ProgressResponseBody extends d0 {

    public final d0 responseBody;
    public final m.r.d<Long, Long, Boolean> progressListener;
    public k.h_2 bufferedSource;

    public ProgressResponseBody(d0 responseBody, m.r.d<Long, Long, Boolean> progressListener) {

        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public v contentType() {
        return responseBody.contentType();
    }

    @Override
    public k.h_2 source() {
        // Built once and cached, so repeated source() calls share one wrapper and one byte count.
        if (bufferedSource == null) {
            ProgressForwardingSource fwds = new ProgressForwardingSource(this, responseBody.source());
            bufferedSource = new s(fwds);
        }
        return bufferedSource;
    }
}//class
