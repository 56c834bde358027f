/*
 * Serializes and deserializes JSON through one shared Gson instance. fromJson takes a Type so
 * callers can pass generic types, and it casts the result to T without a check.
 */
package com.velviro.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 工具
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
