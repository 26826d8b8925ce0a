package com.sytenix.clink2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytenix.clink2.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain key/value preferences, one instance per preference file. getInstance() uses the default
 * file; getInstance(name) a file of its own (e.g. the work-order drafts). Values are stored as
 * given, without SPUtil's encryption.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "sytenix_sp";
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();

    private final SharedPreferences sharedPreferences;

    private SPUtils(String name) {
        sharedPreferences = App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SPUtils getInstance(String name) {
        synchronized (INSTANCES) {
            SPUtils instance = INSTANCES.get(name);
            if (instance == null) {
                instance = new SPUtils(name);
                INSTANCES.put(name, instance);
            }
            return instance;
        }
    }

    public void put(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Returns -1 when the key is absent.
     */
    public long getLong(String key) {
        return sharedPreferences.getLong(key, -1L);
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
