/*
 * Gives one app-wide SharedPreferences file, named after the package, with typed save and get
 * methods keyed by KeySet names. String keys starting with JNI_ pass through JniTool.encrypt on
 * save and decrypt on read. A value found only under the unprefixed key is moved to the prefixed
 * key on first read.
 */
package com.sytenix.clink2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytenix.clink2.App;

import java.util.Set;

public class SPUtil {
    private static SPUtil instance;
    private SharedPreferences sharedPreferences;
    /**
     * The key prefix that routes string values through JniTool.
     */
    public static final String JNI_PREF = "JNI_";
    public static final String USER = "USER_";

    /**
     * The names are used as keys, so JNI_LOGIN_COOKIE and JNI_LOGIN_T_SESSION_ID are encrypted
     * when saved as strings, but not through the int, boolean or other typed overloads.
     */
    public enum KeySet {
        JNI_LOGIN_COOKIE,
        JNI_LOGIN_T_SESSION_ID,
        LOGIN_STATE
    }

    /**
     * Needs App.getInstance() to return the application before the first getInstance.
     */
    private SPUtil() {
        App app = App.getInstance();
        sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 存储String
     */
    public void save(KeySet keyset, String value) {
        save(keyset.name(), value);
    }

    /**
     * A null or empty key is silently ignored.
     */
    public void save(String key, String value) {
        if (TextUtils.isEmpty(key))
            return;

        if (key.startsWith(JNI_PREF)) {
            sharedPreferences.edit().putString(key, JniTool.encrypt(value)).apply();
        } else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public void removeKey(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * A null or empty key returns an empty string.
     */
    public String getString(String key) {
        if (TextUtils.isEmpty(key))
            return "";

        String oldKey = key;
        if (key.startsWith(JNI_PREF)) {
            // Strips the 4-character JNI_ prefix, so JNI_LOGIN_COOKIE maps to LOGIN_COOKIE; other
            // keys keep oldKey equal to key and skip the migration.
            oldKey = key.substring(4);
        }
        // The old plain value is returned as is, and rewritten encrypted under the new key with
        // the old key removed.
        if (!contains(key) && contains(oldKey)) { //兼容低版本数据
            String value = sharedPreferences.getString(oldKey, "");
            sharedPreferences.edit().putString(key, JniTool.encrypt(value)).remove(oldKey).apply();
            return value;
        } else {
            // A missing key yields an empty string, which still goes through decrypt for JNI_
            // keys.
            String value = sharedPreferences.getString(key, "");
            if (key.startsWith(JNI_PREF)) {
                return JniTool.decrypt(value);
            } else {
                return value;
            }
        }
    }

    public String getString(KeySet keyset) {
        return getString(keyset.name());
    }

    /**
     * 存储Int
     */
    public void save(KeySet keyset, int value) {
        sharedPreferences.edit().putInt(keyset.name(), value).apply();
    }

    public int getInt(KeySet keyset) {
        // The default -1 cannot be told apart from a stored -1.
        return sharedPreferences.getInt(keyset.name(), -1);
    }

    /**
     * 存储Boolean
     */
    public void save(KeySet keyset, boolean value) {
        sharedPreferences.edit().putBoolean(keyset.name(), value).apply();
    }

    public boolean getBoolean(KeySet keyset) {
        return sharedPreferences.getBoolean(keyset.name(), false);
    }

    /**
     * 存储float
     */
    public void save(KeySet keyset, float value) {
        sharedPreferences.edit().putFloat(keyset.name(), value).apply();
    }

    public float getFloat(KeySet keyset) {
        return sharedPreferences.getFloat(keyset.name(), -1);
    }

    /**
     * 存储Long
     */
    public void save(KeySet keyset, long value) {
        sharedPreferences.edit().putLong(keyset.name(), value).apply();
    }

    public long getLong(KeySet keyset) {
        return sharedPreferences.getLong(keyset.name(), -1);
    }

    /**
     * 存储StringSet
     */
    public void save(KeySet keyset, Set<String> value) {
        sharedPreferences.edit().putStringSet(keyset.name(), value).apply();
    }

    public Set<String> getStringSet(KeySet keyset) {
        // Returns null when nothing is stored.
        return sharedPreferences.getStringSet(keyset.name(), null);
    }
}
