package com.sytenix.clink2.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * JSON conversion through one shared Gson. Text that is empty or not valid JSON for the type
 * gives null.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String beanToString(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T stringToBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e("stringToBean: " + e.getMessage());
            return null;
        }
    }

    /**
     * Parses a JSON array, e.g. "[{...},{...}]", into a list of clazz.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> stringToList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return (ArrayList<T>) GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        } catch (JsonParseException e) {
            LogUtils.e("stringToList: " + e.getMessage());
            return null;
        }
    }
}
