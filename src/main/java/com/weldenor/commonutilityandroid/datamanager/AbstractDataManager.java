/*
 * Gives subclasses typed read and write helpers over SharedPreferences stores. Each helper takes
 * the store as its last argument, so one manager can work against either the plain appPrefs or the
 * securePrefs it holds. Reads fall back to a fixed default (false, null, 0, an empty set) unless
 * an overload takes one. Each write opens a fresh editor and calls apply, so the change shows in
 * memory at once and is saved to disk in the background. Which store holds which key is left to
 * subclasses.
 */
package com.weldenor.commonutilityandroid.datamanager;

import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractDataManager {

    protected SharedPreferences appPrefs;
    protected SecurePreferences securePrefs;

    /**
     * Both stores are kept as given, and the helpers below never fall back from one to the other.
     */
    protected AbstractDataManager(SharedPreferences appPrefs, SecurePreferences securePrefs) {
        this.appPrefs = appPrefs;
        this.securePrefs = securePrefs;
    }

    protected boolean getBoolean(String key, SharedPreferences prefs) {
        return prefs.getBoolean(key, false);
    }

    protected boolean getBoolean(String key, boolean defaultValue, SharedPreferences prefs) {
        return prefs.getBoolean(key, defaultValue);
    }

    protected boolean hasString(String key, SharedPreferences prefs) {
        // contains is true for a key of any type, so an int stored under this key also counts.
        return prefs.contains(key);
    }

    protected String getString(String key, SharedPreferences prefs) {
        return prefs.getString(key, null);
    }

    protected String getString(String key, String defaultValue, SharedPreferences prefs) {
        return prefs.getString(key, defaultValue);
    }

    protected Set<String> getStringSet(String key, SharedPreferences prefs) {
        // A new empty set is built on every call, even when the key exists, and is returned only
        // when the key is missing.
        return prefs.getStringSet(key, new HashSet<String>());
    }

    protected int getInt(String key, SharedPreferences prefs) {
        return prefs.getInt(key, 0);
    }

    protected int getInt(String key, int defaultValue, SharedPreferences prefs) {
        return prefs.getInt(key, defaultValue);
    }

    protected long getLong(String key, SharedPreferences prefs) {
        return prefs.getLong(key, 0L);
    }

    protected long getLong(String key, long defaultValue, SharedPreferences prefs) {
        return prefs.getLong(key, defaultValue);
    }

    protected void putBoolean(String key, boolean value, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected void putString(String key, String value, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    protected void putInt(String key, int value, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected void putLong(String key, long value, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    protected void putStringSet(String key, Set<String> value, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * All removals share one editor and one apply, so they land together; an empty array still
     * applies an editor with no changes.
     */
    public static void clearKeys(String[] keys, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    protected boolean hasKey(String key, SharedPreferences prefs) {
        return prefs.contains(key);
    }
}
