/*
 * Stores a placement's property values in the SharedPreferences it is given. Only Long and String
 * values can be written, and each write goes through its own editor. The SharedPreferences
 * instance is supplied by the caller, and this class only reads and writes through it.
 */
package welrenex;

import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * A placement's property store, kept in the app's shared preferences. It holds the two kinds of
 * values that the SDK stores: texts and times.
 */
public class PreferencesCache implements Cache<String, Serializable> {

	private final SharedPreferences preferences;

	public PreferencesCache(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean containsKey(String key) {
		return preferences.contains(key);
	}

	@Override
	public Serializable get(String key) {
		// getAll() returns a map of every stored entry, so an absent key gives null. The value
		// comes back as whatever type it was stored with.
		return (Serializable) preferences.getAll().get(key);
	}

	@Override
	public void put(String key, Serializable value) {
		// A null value fails both instanceof checks. So do Integer, Boolean and other Serializable
		// types, which all end in ConversionException.
		if (value instanceof Long) {
			// apply() updates the in-memory preferences at once and writes them to disk in the
			// background. A following get() already sees the new value.
			preferences.edit().putLong(key, (Long) value).apply();
		} else if (value instanceof String) {
			preferences.edit().putString(key, (String) value).apply();
		} else {
			throw new ConversionException("<PreferencesCache><1>, can't store " + value);
		}
	}

	@Override
	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}

	@Override
	public void clear() {
		preferences.edit().clear().apply();
	}
}
