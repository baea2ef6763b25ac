/*
 * Checks RemoteConfigReader's lookups by slash path, where a segment is an object key or an array
 * index. The reader takes its remote config either as Base64 of AES-CBC ciphertext or as plain
 * JSON. Keys the remote config lacks come from defaultConfig, which the tests set by hand or leave
 * to the bundled asset read through App.instance. The boolean arguments of the OrDefault and
 * getValue calls decide whether that fallback applies.
 */
package app.lanvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import app.analytics.AesCrypto;
import app.util2.AppUtils;

import com.web.browser.App;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Config lookups by slash path: the remote config (encrypted or plain) first, the bundled default
 * config as fallback. Most tests set the default on the reader; the last reads the bundled
 * default_config.enc asset (src/main/config/default_config.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigReaderTest {

    /**
     * Set on the reader by hand; searchProviderId 3 and ads/on true are the values the fallback
     * checks expect.
     */
    private static final String DEFAULTS =
            "{\"settings\":{\"homePage\":\"about:home\",\"searchProviderId\":3},\"ads\":{\"on\":true}}";

    @Before
    public void setUp() {
        // The test application is a plain Application (see @Config), so an App is made and
        // attached here only to give the reader App.instance.
        App app = new App();
        app.attachBaseContext(RuntimeEnvironment.getApplication());
        App.instance = app;
    }

    @After
    public void tearDown() {
        // Cleared so no later test sees this App.
        App.instance = null;
    }

    @Test
    public void encryptedRemoteConfigIsReadByPath() throws Exception {
        String json = "{\"events\":{\"level\":\"2\"},\"flags\":{\"a\":\"1\",\"b\":\"no\",\"c\":0},"
                + "\"settings\":{\"searchProviders\":[{\"id\":1,\"url\":\"https://s.example/?q=\"}]}}";
        // Encrypts with the key pair and CBC transformation the app decrypts with; the ciphertext
        // goes to the reader as Base64 without line breaks.
        byte[] enc = AesCrypto.createCipher(Cipher.ENCRYPT_MODE, AppUtils.xorKeyPairB(), AppUtils.xorKeyPairA(),
                AesCrypto.TRANSFORMATION_CBC).doFinal(json.getBytes(StandardCharsets.UTF_8));
        RemoteConfigReader reader = new RemoteConfigReader(Base64.encodeToString(enc, Base64.NO_WRAP));
        // The string "2" is read as the integer 2.
        assertEquals(2, (int) reader.getInteger("events/level"));
        // The segment "0" picks the first element of the searchProviders array.
        assertEquals("https://s.example/?q=", reader.getString("settings/searchProviders/0/url"));
        assertEquals(1, reader.getArrayLength("settings/searchProviders"));
        // -1 marks a path that leads to something other than an array.
        assertEquals(-1, reader.getArrayLength("events/level"));
        assertTrue(reader.getBoolean("flags/a"));
        // The key exists, so "no" reads false and the default true is not used.
        assertFalse(reader.getBooleanOrDefault("flags/b", true, false));
        // The number 0 reads false as well.
        assertFalse(reader.getBooleanOrDefault("flags/c", true, false));
    }

    @Test
    public void missingRemoteKeyFallsBackToDefaultsOnlyWhenCritical() throws Exception {
        RemoteConfigReader reader = new RemoteConfigReader("{\"settings\":{\"homePage\":\"https://remote.example/\"}}");
        reader.defaultConfig = new JSONObject(DEFAULTS);
        assertEquals("https://remote.example/", reader.getString("settings/homePage"));
        // The remote config lacks the key, so getInteger takes 3 from defaultConfig.
        assertEquals(3, (int) reader.getInteger("settings/searchProviderId"));
        // With the last argument false, the given "x" wins over the 3 that defaultConfig holds.
        assertEquals("x", reader.getStringOrDefault("settings/searchProviderId", "x", false));
        assertTrue(reader.getBooleanOrDefault("ads/on", false, true));
        // Same key with the last argument false: the given false comes back, not the true in
        // defaultConfig.
        assertFalse(reader.getBooleanOrDefault("ads/on", false, false));
        assertEquals(5, (int) reader.getIntegerOrDefault("settings/missing", 5));
        // A key missing from both configs gives null rather than an exception.
        assertNull(reader.getValue("settings/missing", false, true));
    }

    @Test
    public void withoutRemoteConfigEveryLookupUsesDefaults() throws Exception {
        // An empty string leaves the reader with no remote config.
        RemoteConfigReader reader = new RemoteConfigReader("");
        assertNull(reader.remoteConfig);
        reader.defaultConfig = new JSONObject(DEFAULTS);
        // With no remote config, defaultConfig answers even though the last argument is false.
        assertEquals("about:home", reader.getStringOrDefault("settings/homePage", "", false));
        assertTrue(reader.getBooleanOrDefault("ads/on", false, false));
    }

    @Test
    public void bundledDefaultConfigAnswersWhatTheRemoteConfigLacks() {
        // A served config with only a template: everything else from the bundled asset
        RemoteConfigReader reader = new RemoteConfigReader("{\"homepage\":{\"templateId\":\"tiles\"}}");
        // The remote value is read first.
        assertEquals("tiles", reader.getString("homepage/templateId"));
        assertEquals(System.getProperty("standin.url", "http://localhost:8089") + "/config.json.enc",
                reader.getString("config/url"));
        // Keys absent from the remote config, such as this timer and the version below, come from
        // the bundled asset.
        assertEquals(86400, (int) reader.getInteger("config/updateTimer"));
        assertEquals(1, (int) reader.getInteger("homepage/lanviLinVer"));
        assertEquals(0, reader.getArrayLength("homepage/templates"));
        assertTrue(reader.getArrayLength("settings/searchProviders") > 0);
        // With both arguments false getValue reads only the remote config, so a key that only the
        // asset holds gives null.
        assertNull(reader.getValue("homepage/lanviLinVer", false, false));
    }
}
