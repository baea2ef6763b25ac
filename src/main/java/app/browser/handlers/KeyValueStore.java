/*
 * Contract for typed key-value settings whose read methods take a default value, plus string-set
 * and generic object access. The default methods at the end map the common names onto the suffixed
 * abstract ones, so implementers only supply the suffixed forms.
 */
package app.browser.handlers;

import java.util.Set;

public interface KeyValueStore {
	String getString2(String key, String defValue);

	long getLong(String key, long defValue);

	boolean getBoolean(String key, boolean defValue);

	int getInt(String key, int defValue);

	/**
	 * putStringPair has no default alias and is a separate method from putString2, the one that
	 * putString forwards to.
	 */
	void putStringPair(String key, String value);

	void putBoolean2(String key, boolean value);

	void putLong2(String key, long value);

	void putInt2(String key, int value);

	void putString2(String key, String value);

	void putStringArray(String key, String[] value);

	void remove2(String key);

	boolean contains(String key);

	<T> void putObject(String key, T value);

	Set<String> getStringSet(String key);

	<T> T getObject(String key, Class<T> clazz, T defValue);

	// The same operations under the names most callers use.
	default String getString(String key, String defValue) {
		return getString2(key, defValue);
	}

	default void putString(String key, String value) {
		putString2(key, value);
	}

	default void putBoolean(String key, boolean value) {
		putBoolean2(key, value);
	}

	default void putInt(String key, int value) {
		putInt2(key, value);
	}

	default void putLong(String key, long value) {
		putLong2(key, value);
	}

	default void remove(String key) {
		remove2(key);
	}
}
