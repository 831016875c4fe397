/*
 * Hands out one Gson instance, created at class load, to all callers.
 */
package com.sydetia.app.utils;

import com.google.gson.Gson;

public class JsonUtils {

    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

}
