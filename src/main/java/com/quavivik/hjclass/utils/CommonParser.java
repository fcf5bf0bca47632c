package com.quavivik.hjclass.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Parses an API answer ({"status":…, "message":…, "content":…}) into Hashtables (objects) and
 * ArrayLists (arrays); JSON nulls are left out. A missing or malformed answer gives null.
 */
public final class CommonParser {

    private CommonParser() {
    }

    public static Hashtable<String, Object> parseContent(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return toTable(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static Hashtable<String, Object> toTable(JSONObject object) throws JSONException {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = convert(object.get(key));
            if (value != null) {
                table.put(key, value);
            }
        }
        return table;
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toTable((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object item = convert(array.get(i));
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
