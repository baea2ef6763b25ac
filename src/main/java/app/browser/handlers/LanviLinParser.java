/*
 * Turns the encrypted fav-sites payload into a list of site configs. It decrypts the bytes with
 * the AppUtils key pair, reads the text as a JSON array and hands that array to
 * FavSiteConfigParser.
 */
package app.browser.handlers;

import app.analytics.AesCrypto;
import app.lanvilin.FavSiteConfigParser;
import app.lanvilin.SiteInfo;
import com.web.browser.network.models.FavSiteConfigItem;
import app.log.Logger2;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import rx.functions.Func1;

/**
 * Decrypts and parses fav sites data and returns the list of sites, or an empty list on failure
 */
public final class LanviLinParser implements Func1<byte[], List<FavSiteConfigItem>> {

  public final static LanviLinParser instance = new LanviLinParser();

  @Override
  public List<FavSiteConfigItem> call(byte[] config) {
    // Null or empty input, a failed decryption and malformed JSON all give a new empty list, never
    // null.
    if (config != null && config.length > 0) {
      byte[] decrypted = AesCrypto.decryptBytes(config, AppUtils.xorKeyPairB(), AppUtils.xorKeyPairA());
      if (decrypted != null && decrypted.length > 0) {
        // Decoded with the platform default charset.
        String str = new String(decrypted);
        try {
          JSONArray sitesArray = new JSONArray(str);
          return FavSiteConfigParser.parseLanviLin(sitesArray);
        } catch (JSONException e) {
          Logger2.exceptionWithVerbosity(e, e.getMessage(), "Error parse Fav Sites from config data:" + str,
              Logger2.LogVerbosity.DEFAULT);
        }
      }
    }
    return new ArrayList<>();
  }
}
