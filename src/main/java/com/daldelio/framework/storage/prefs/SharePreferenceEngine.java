/*
 * Wraps one private SharedPreferences file, chosen by name. Reads return the stored value or a
 * fixed default. Every write or remove is committed with apply.
 */
package com.daldelio.framework.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写封装
 */
public class SharePreferenceEngine {

    private SharedPreferences preferences;

    public SharePreferenceEngine(Context context, String name) {
        // MODE_PRIVATE makes the file readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回null
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // a write already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回0
     */
    public int getInt(String key) {
        // A stored 0 and an absent key both give 0 here.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
