package com.solvorio.rainbow.utils.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses a reply body into a bean. Text that is not valid JSON for the type gives null.
 */
public class GSONUtil<T> {

    /**
     * One Gson is shared by every GSONUtil instance; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    public T JsonStrToObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For generic beans, e.g. a TypeToken's type.
     */
    public T JsonStrToObject(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
