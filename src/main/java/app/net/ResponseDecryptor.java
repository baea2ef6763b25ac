/*
 * Pipeline step that hands the response headers to the callback, reads the whole body as bytes and
 * returns it AES-decrypted to a string using the two XOR key parts.
 */
package app.net;

import app.analytics.AesCrypto;
import app.util.CoroutineUtils;
import app.util2.AppUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Action1;
import rx.functions.Func1;

public final class ResponseDecryptor implements Func1<Response<ResponseBody>, String> {

    public final Action1<Headers> callback;

    public ResponseDecryptor(Action1<Headers> callback) {
        this.callback = callback;
    }

    @Override
    public String call(Response<ResponseBody> res) {

        // Headers are delivered before the body is checked, so the callback runs even when the
        // body turns out to be missing or unreadable.
        callback.call(res.headers());

        byte[] bytes = null;

        // reportError never returns normally
        try {
            if (res.body() != null) {
                // bytes() reads the entire body into memory and closes it.
                bytes = res.body().bytes();
            } else {
                CoroutineUtils.propagate(new NullPointerException("Response body of Remote Config is empty"));
                throw null;
            }
        } catch (IOException ioe) {
            CoroutineUtils.propagate(ioe);
            throw null;
        }

        return AesCrypto.decryptToString(bytes, AppUtils.xorKeyPairB(), AppUtils.xorKeyPairA());
    }
}
