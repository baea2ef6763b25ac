package app.net;

import app.analytics.AesCrypto;
import app.util.CoroutineUtils;
import app.util2.AppUtils;

import j.d0;
import j.s;

import java.io.IOException;

import retrofit2.Response;

public final class ResponseDecryptor implements m.r.g_2<Response<d0>, String> {

    public final m.r.b<s> callback;

    public ResponseDecryptor(m.r.b<s> callback) {
        this.callback = callback;
    }

    @Override
    public String call(Response<d0> res) {

        // Headers go to the callback before the body is read, so they are delivered even when the
        // body is missing or unreadable.
        callback.call(res.headers());

        byte[] bytes = null;

        // reportError never returns normally
        try {
            if (res.body() != null) {
                bytes = res.body().bytes();
            } else {
                CoroutineUtils.reportError(new NullPointerException("Response body of Remote Config is empty"));
                throw null;
            }
        } catch (IOException ioe) {
            CoroutineUtils.reportError(ioe);
            throw null;
        }

        // Key B is passed before key A; RemoteConfigReader decrypts with the same order.
        return AesCrypto.decryptToString(bytes, AppUtils.xorKeyPairB(), AppUtils.xorKeyPairA());
    }
}
