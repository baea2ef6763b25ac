/*
 * Checks RetrofitRemoteConfigApi against a local HTTP server. setUp starts the server on a free
 * port, serving whatever the body field holds with an X-Config-Version header, and points a
 * Retrofit client with the RxJava adapter at it. Each fetch hands the response headers to the
 * callback, which collects them, and then emits the decrypted config or fails.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.analytics.AesCrypto;
import app.util2.AppUtils;

import com.sun.net.httpserver.HttpServer;
import com.web.browser.network.ApiRestInterface;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import okhttp3.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.functions.Action1;

/**
 * The remote-config fetch: the body is decrypted with the config key pair (ResponseDecryptor),
 * then accepted only as a JSON object with keys (RemoteConfigValidator).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitRemoteConfigApiTest {

    private HttpServer server;
    /**
     * Read by the handler at request time, so each test sets it before fetching.
     */
    private byte[] body;
    private RetrofitRemoteConfigApi api;
    private final List<Headers> headers = new ArrayList<>();
    private final Action1<Headers> callback = new Action1<Headers>() {
        @Override
        public void call(Headers h) {
            headers.add(h);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the base URL reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("X-Config-Version", "12");
            // The length declared here must match the bytes written, since the exchange is closed
            // right after.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        api = new RetrofitRemoteConfigApi(retrofit.create(ApiRestInterface.class));
    }

    @After
    public void tearDown() {
        // Stops at once, so the port is released before the next test.
        server.stop(0);
    }

    @Test
    public void encryptedConfigIsDecryptedAndHeadersHandedOn() throws Exception {
        body = encrypt("{\"events\":{\"level\":2}}");
        // toBlocking().first() waits for the single config string.
        String config = api.fetchRemoteConfig("config", callback).toBlocking().first();
        assertEquals("{\"events\":{\"level\":2}}", config);
        assertEquals(1, headers.size());
        assertEquals("12", headers.get(0).get("X-Config-Version"));
    }

    @Test
    public void undecryptableOrEmptyConfigFails() throws Exception {
        // Plain JSON that was never encrypted, so decryption has to fail.
        body = "{\"events\":{\"level\":2}}".getBytes(StandardCharsets.UTF_8);
        assertNotNull(error());
        // Decrypts fine, but "{}" has no keys, so validation rejects it.
        body = encrypt("{}");
        assertNotNull(error());
        body = encrypt("not json");
        // Decrypted text that is not JSON fails with a RuntimeException.
        assertTrue(error() instanceof RuntimeException);
        // All three failing fetches still handed their headers on, so the callback runs before
        // decryption and validation.
        assertEquals(3, headers.size());
    }

    private Throwable error() {
        try {
            // toBlocking rethrows the stream's error, which is returned; null means the fetch
            // succeeded.
            api.fetchRemoteConfig("config", callback).toBlocking().first();
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    private static byte[] encrypt(String text) throws Exception {
        return AesCrypto.createCipher(Cipher.ENCRYPT_MODE, AppUtils.xorKeyPairB(), AppUtils.xorKeyPairA(),
                AesCrypto.TRANSFORMATION_CBC).doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
