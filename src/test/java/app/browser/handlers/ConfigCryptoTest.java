/*
 * Checks that the config protocol's AES key material in AppUtils works with the app's own readers
 * and writers. LanviLinParser turns encrypted bytes into FavSiteConfigItem lists, whether the
 * bytes come from the bundled asset through AssetToBytesFunc or are encrypted here with AesCrypto
 * in CBC mode. A second test feeds the same update config twice through
 * RemoteConfigSubscriber.onNext. The update dialog counter is reset only when the stored config,
 * read back, shows a changed version.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;

import app.analytics.AesCrypto;
import app.di.AppComponentImpl;
import app.util2.AppUtils;

import com.web.browser.App;
import com.web.browser.network.models.FavSiteConfigItem;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config protocol's AES key and IV (AppUtils) through the app's own writers and readers: the
 * fav-site lists (bundled and downloaded) and the downloaded config the app stores encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCryptoTest {

    @Test
    public void favSiteListsDecryptToTheirSitesWithDefaults() throws Exception {
        // The bundled asset's bytes go through the same parser as a download; the bundled list
        // holds four sites.
        List<FavSiteConfigItem> bundled = LanviLinParser.instance.call(AssetToBytesFunc.instance.call("fav_sites.enc"));
        assertEquals(4, bundled.size());
        assertEquals("https://www.wikipedia.org/", bundled.get(0).url);

        // The second entry has only a url, so it checks the defaults: an empty id and monetized 0.
        // The first gives monetized as the string "1", which the parser turns into the int 1.
        String json = "[{\"id\":\"a\",\"description\":\"A\",\"url\":\"https://a.example/\",\"monetized\":\"1\"},"
                + "{\"url\":\"https://b.example/\"}]";
        // The fav-site JSON is encrypted with the AppUtils key pair and CBC transformation; the
        // parser reading it back shows both sides use the same settings.
        byte[] enc = AesCrypto.createCipher(Cipher.ENCRYPT_MODE, AppUtils.xorKeyPairB(), AppUtils.xorKeyPairA(),
                AesCrypto.TRANSFORMATION_CBC).doFinal(json.getBytes(StandardCharsets.UTF_8));
        List<FavSiteConfigItem> downloaded = LanviLinParser.instance.call(enc);
        assertEquals(2, downloaded.size());
        assertEquals("A", downloaded.get(0).description);
        assertEquals(1, downloaded.get(0).monetized);
        assertEquals("", downloaded.get(1).id);
        assertEquals(0, downloaded.get(1).monetized);
    }

    @Test
    public void storedConfigIsReadBackSoAnUnchangedVersionKeepsTheUpdateDialogCount() {
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        // A minimal config is stored before the updater is taken from the component.
        component.database.get().setRemoteConfigJson("{\"config\":{\"url\":\"https://config.example.com/c\"}}");
        AdBlockUpdater2 updater = (AdBlockUpdater2) component.webViewManager.get();
        String config = "{\"config\":{\"url\":\"https://config.example.com/c\"},\"update\":{\"latestVer\":405000}}";
        try {
            // The counter starts at 5. The first onNext carries latestVer 405000, which the stored
            // config lacked, so the counter is reset to 0.
            updater.settings.putLong("key_last_update_dialog_counter", 5L);
            new RemoteConfigSubscriber(updater).onNext(config);
            assertEquals(0L, updater.settings.getLong("key_last_update_dialog_counter", -1L));

            // The same config a second time: the stored copy read back shows an unchanged version,
            // so the counter keeps its 5.
            updater.settings.putLong("key_last_update_dialog_counter", 5L);
            new RemoteConfigSubscriber(updater).onNext(config);
            assertEquals(5L, updater.settings.getLong("key_last_update_dialog_counter", -1L));
        } finally {
            // onNext may start a config fetch; it is unsubscribed in finally, so a failed
            // assertion does not leave it running.
            if (updater.configSubscription != null) updater.configSubscription.unsubscribe();
        }
    }
}
