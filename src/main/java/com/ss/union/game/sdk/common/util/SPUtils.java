/*
 * Wraps one SharedPreferences file per instance. getInstance builds a new wrapper on every call
 * over the file with that name, defaulting to lg_sdk_sp and MODE_PRIVATE. Writes use apply, so
 * they show in memory at once and reach disk in the background; only clear(true) commits
 * synchronously.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreferences of the app, by file name.
 */
public class SPUtils {

    private static final String DEFAULT_NAME = "lg_sdk_sp";

    private final SharedPreferences sp;

    private SPUtils(String name, int mode) {
        // GlobalApplicationUtils must already hold a context before any instance is built.
        sp = GlobalApplicationUtils.getContext().getSharedPreferences(name, mode);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SPUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name, int mode) {
        return new SPUtils(name, mode);
    }

    public void put(String key, String value) {
        // Each put opens its own editor for a single value, so several puts make several separate
        // writes.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return sp.getStringSet(key, def);
    }

    public void clear() {
        clear(false);
    }

    /**
     * @param isCommit write at once (commit) instead of in the background (apply)
     */
    public void clear(boolean isCommit) {
        if (isCommit) {
            // commit writes to disk on the calling thread before returning.
            sp.edit().clear().commit();
        } else {
            sp.edit().clear().apply();
        }
    }
}
