/*
 * Reads typed values by slash-separated path from two JSON configs: a bundled default loaded from
 * the asset default_config.enc and an optional remote config string, which is decrypted first when
 * it contains no '{'. getValue checks the remote config and falls back to the default when there
 * is no remote config or, for critical lookups, when the key is missing. The typed readers convert
 * the raw value and return a fallback on null or wrong type. Extra diagnostics are logged only for
 * paths that match searchProviderKeys.
 */
package app.lanvilin;

import android.text.TextUtils;
import android.util.Base64;

import app.analytics.AesCrypto;
import app.log.Logger2;
import app.support.Helpers;
import app.util.FileUtils;
import app.util2.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigReader {

    /**
     * Paths that match these patterns count as required keys: a missing or mistyped value there
     * gets logged.
     */
    public static final String[] searchProviderKeys = new String[]{
            "settings/searchProviderId",
            "settings/searchProviders/%s/id",
            "settings/searchProviders/%s/url"
    };

    /**
     * Either config may be null: parseJson returns null for empty or invalid text, and
     * remoteConfig stays null when no remote string is given.
     */
    public JSONObject defaultConfig;
    public JSONObject remoteConfig;


    public RemoteConfigReader(String remoteConfStr) {
        String defaultConf = FileUtils.readAssetText("default_config.enc", true);

        defaultConfig = parseJson(defaultConf);

        if (!TextUtils.isEmpty(remoteConfStr)) {

            // Plain JSON text always contains '{'; any other text is treated as base64 AES
            // ciphertext, which is decoded and then decrypted with the two XOR key parts before
            // parsing.
            if (!TextUtils.isEmpty(remoteConfStr) && !remoteConfStr.contains("{")) {
                byte[] bytesKeyB = AppUtils.xorKeyPairB();
                byte[] bytesKeyA = AppUtils.xorKeyPairA();

                byte[] decodeEncrReplacrs = Base64.decode(remoteConfStr, Base64.NO_WRAP);

                remoteConfStr = AesCrypto.decryptToString(decodeEncrReplacrs, bytesKeyB, bytesKeyA);
            }

            remoteConfig = parseJson(remoteConfStr);
        }
    }

    /**
     * Parse errors are logged together with the offending text and then swallowed, so callers must
     * handle a null result.
     */
    public final JSONObject parseJson(String json) {

        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                Logger2.exceptionWithVerbosity(e, Helpers.concatStrings("Error convert to json: ", json), "CONFIGS", Logger2.LogVerbosity.DEFAULT);
            }
        }

        return null;
    }

    /**
     * Lookup order: with no remote config, the default is used whatever isCritical says. Otherwise
     * a remote hit wins; on a miss, isADFlag adds a log entry and isCritical chooses between the
     * default value and null.
     */
    public Object getValue(String pattern, boolean isADFlag, boolean isCritical) {

        Object obj = null;

        if (remoteConfig == null) return getDefaultValue(pattern);

        obj = AppUtils.getJsonValueByPath(remoteConfig, pattern);

        if (obj != null)
            return obj;

        if (isADFlag) {
            IllegalArgumentException e =
                    new IllegalArgumentException(Helpers.concatStrings("Remote config JSON doesn't have key:",pattern));
            Logger2.exceptionWithVerbosity(e, e.getMessage(), "CONFIGS", Logger2.LogVerbosity.DEFAULT);
        }

        if (isCritical) return getDefaultValue(pattern);

        return null;
    }

    /**
     * Gives null when no default config was loaded or the path is absent; the missing-key log
     * fires only for search-provider paths.
     */
    public final Object getDefaultValue(String pattern) {
        if (defaultConfig == null) return null;

        boolean defF = AppUtils.matchesAnyPattern(pattern, RemoteConfigReader.searchProviderKeys);
        Object defObj = AppUtils.getJsonValueByPath(defaultConfig, pattern);

        if (defObj != null) return defObj;

        if (defF) {
            IllegalArgumentException e =
                    new IllegalArgumentException(Helpers.concatStrings("Default config JSON doesn't have key:", pattern));
            Logger2.exceptionWithVerbosity(e, e.getMessage(), "CONFIGS", Logger2.LogVerbosity.DEFAULT);
        }

        return null;

    }


    /**
     * Gives -1 for a missing or non-array value and the array length otherwise, so an empty array
     * (0) can be told apart from an absent one; e.g. an object at the path gives -1.
     */
    public int getArrayLength(String pattern) {
        boolean isAD = AppUtils.matchesAnyPattern(pattern, RemoteConfigReader.searchProviderKeys);

        Object obj = getValue(pattern, isAD, true);

        int length = -1;

        if (obj != null) {

            if (obj instanceof JSONArray) {
                length = ((JSONArray) obj).length();
            } else if (isAD) {
                Logger2.error("Error parse data:" + obj + ", JSONArray expected here", "PREFERENCES");
            }

        }
        return length;
    }

    /**
     * A missing value falls back to the default config, then to false.
     */
    public Boolean getBoolean(String pattern) {

        return getBooleanOrDefault(pattern, false, true);
    }

    /**
     * A Boolean is returned as is; a String is true for "1" or any letter case of "true"; an
     * Integer is true when positive. Any other type, such as a Long or Double, falls through to
     * defaultValue. With isRCDefault false, a key missing from a loaded remote config gives
     * defaultValue without consulting the default config.
     */
    public Boolean getBooleanOrDefault(String pattern, boolean defaultValue, boolean isRCDefault) {

        boolean isAD = AppUtils.matchesAnyPattern(pattern, searchProviderKeys);

        Object obj = getValue(pattern, isAD, isRCDefault);

        if (obj != null) {

            if (obj instanceof Boolean) {

                return (Boolean)obj;

            } else if (obj instanceof String) {
                return "1".equalsIgnoreCase(String.valueOf(obj)) ||
                        Boolean.parseBoolean(String.valueOf(obj));
            } else if (obj instanceof Integer) {
                return (int) obj > 0;
            } else if (isAD) {
                IllegalArgumentException e =
                        new IllegalArgumentException("Error parse data:" + obj + ", Boolean expected here");
                Logger2.exceptionWithVerbosity(e, e.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
            }

        }
        return defaultValue;
    }

    /**
     * Critical lookup, so the default config is consulted on a miss; conversion and the 0 fallback
     * are left to parseIntegerPref.
     */
    public Integer getInteger(String pattern) {

        boolean isAD = AppUtils.matchesAnyPattern(pattern, searchProviderKeys);

        Object obj = getValue(pattern, isAD, true);

        return AppUtils.parseIntegerPref(obj, 0, isAD);
    }

    public Integer getIntegerOrDefault(String pattern, int defaultValue) {

        boolean isAD = AppUtils.matchesAnyPattern(pattern, searchProviderKeys);

        Object obj = getValue(pattern, isAD, true);

        return AppUtils.parseIntegerPref(obj, defaultValue, isAD);
    }

    /**
     * Critical lookup with "" as the fallback passed to toStringOrDefault.
     */
    public String getString(String pattern) {

        return getStringOrDefault(pattern, "", true);
    }


    public String getStringOrDefault(String pattern, String defaultValue, boolean isCritical) {
        boolean isAD = AppUtils.matchesAnyPattern(pattern, searchProviderKeys);

        return  AppUtils.toStringOrDefault(getValue(pattern, isAD, isCritical),defaultValue);
    }

    /**
     * Same as getString, except that passing false skips the default-config fallback when the key
     * is missing remotely.
     */
    public String getStringWithFlag(String pattern, boolean isRCDefault) {
        return getStringOrDefault(pattern, "", isRCDefault);
    }


    // The same readers under the names some callers use.

    public int getArraySize(String pattern) {
        return getArrayLength(pattern);
    }

    public String getStringValue(String pattern, String defaultValue, boolean isCritical) {
        return getStringOrDefault(pattern, defaultValue, isCritical);
    }

}//class
