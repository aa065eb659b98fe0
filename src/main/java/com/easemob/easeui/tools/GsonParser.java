/*
 * Process-wide singleton that holds one shared Gson and turns JSON text into an object of the
 * requested class, rethrowing Gson parse errors as org.json JSONException.
 */
package com.easemob.easeui.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

/**
 * JSON 解析成实体类
 */
public class GsonParser {

    private static final GsonParser INSTANCE = new GsonParser();
    private final Gson gson = new Gson();

    public static GsonParser getInstance() {
        return INSTANCE;
    }

    public <T> T parserJson(String json, Class<T> c) throws JSONException {
        try {
            T t = gson.fromJson(json, c);
            // Gson yields null for empty or blank input, so that case becomes a JSONException
            // instead of a null result.
            if (t == null) {
                throw new JSONException("empty json");
            }
            return t;
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
