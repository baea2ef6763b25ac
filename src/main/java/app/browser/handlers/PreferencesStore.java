/*
 * Stores key-value settings in one private SharedPreferences file. Each write opens its own editor
 * and calls apply(), so the value is visible at once and reaches disk asynchronously. Consecutive
 * puts are separate edits, not one transaction. Objects round-trip through the shared Gson as JSON
 * strings, and string arrays are stored as string sets.
 */
package app.browser.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * KeyValueStore over the "browser_preferences" shared-prefs file, the same file the settings
 * screens and App.attachBaseContext use. Objects are stored as Gson JSON strings.
 */
public class PreferencesStore implements KeyValueStore {
    public final SharedPreferences sharedPreferences;
    public final Gson gson;

    public PreferencesStore(Context context, Gson gson) {
        this.sharedPreferences = context.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
        this.gson = gson;
    }

    @Override
    public String getString2(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    @Override
    public void putStringPair(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void putBoolean2(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putLong2(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putInt2(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Same effect as putStringPair: both write a plain string under the key.
     */
    @Override
    public void putString2(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Stored as a string set, so order and duplicates are not kept.
     */
    @Override
    public void putStringArray(String key, String[] value) {
        sharedPreferences.edit().putStringSet(key, new HashSet<>(Arrays.asList(value))).apply();
    }

    @Override
    public void remove2(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    @Override
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    @Override
    public <T> void putObject(String key, T value) {
        // A null value is written as the JSON text "null", which getObject later turns back into
        // its defValue.
        sharedPreferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * A missing key gives an empty set. The returned set is a copy the caller may change.
     */
    @Override
    public Set<String> getStringSet(String key) {
        // SharedPreferences hands back its own set instance. Copying it keeps edits by the caller
        // out of that instance.
        return new HashSet<>(sharedPreferences.getStringSet(key, new HashSet<String>()));
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz, T defValue) {
        // A key stored with a non-string type makes getString throw ClassCastException here.
        String json = sharedPreferences.getString(key, null);
        if (json == null) {
            return defValue;
        }
        // Malformed JSON makes Gson throw. An empty or "null" string yields null, which falls back
        // to defValue below.
        T value = gson.fromJson(json, clazz);
        return value != null ? value : defValue;
    }
}
