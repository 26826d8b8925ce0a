package com.sytenix.clink2.util.search;

import java.util.HashMap;

/**
 * Key/value store behind the list search screens. Int and string values are kept apart (the
 * customer list sends both maps as request parameters); long values hold time bounds. Storing a
 * different value sets `changed`, which the list reads to know it must reload.
 */
public class SearchOptionsBase {
    private final HashMap<String, Integer> intEntrys = new HashMap<>();
    private final HashMap<String, String> stringEntrys = new HashMap<>();
    private final HashMap<String, Long> longEntrys = new HashMap<>();

    protected boolean changed = false;

    public void put(String key, int value) {
        Integer old = intEntrys.put(key, value);
        if (old == null || old != value) {
            changed = true;
        }
    }

    public void put(String key, String value) {
        String old = stringEntrys.put(key, value);
        if (old == null ? value != null : !old.equals(value)) {
            changed = true;
        }
    }

    /**
     * Stores a time bound; 0 (no bound) removes the key, so an unset bound is not counted as a
     * value.
     */
    protected void putLongWithDefault(String key, long value) {
        Long old = value == 0 ? longEntrys.remove(key) : longEntrys.put(key, value);
        if (old == null ? value != 0 : old != value) {
            changed = true;
        }
    }

    public int getInt(String key, int defaultValue) {
        Integer value = intEntrys.get(key);
        return value == null ? defaultValue : value;
    }

    public long getLong(String key, long defaultValue) {
        Long value = longEntrys.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getString(String key) {
        return stringEntrys.get(key);
    }

    public HashMap<String, Integer> getIntEntrys() {
        return intEntrys;
    }

    public HashMap<String, String> getStringEntrys() {
        return stringEntrys;
    }

    /**
     * True when any stored value is set: an int other than -1, a non-empty string or a time
     * bound.
     */
    public boolean getHasValue() {
        for (Integer value : intEntrys.values()) {
            if (value != null && value != -1) {
                return true;
            }
        }
        for (String value : stringEntrys.values()) {
            if (value != null && value.length() > 0) {
                return true;
            }
        }
        return !longEntrys.isEmpty();
    }

    public boolean isChanged() {
        return changed;
    }

    public void resetChanged() {
        changed = false;
    }

    /**
     * Drops every stored value; `changed` is left as it is.
     */
    public void clear() {
        intEntrys.clear();
        stringEntrys.clear();
        longEntrys.clear();
    }
}
