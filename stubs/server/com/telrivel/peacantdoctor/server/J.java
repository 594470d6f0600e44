package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** JSON helpers of the API stand-in (org.json's put throws a checked exception). */
final class J {

    private J() {
    }

    /** An object from pairs: o("a", 1, "b", x). */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof Collection ? a((Collection<?>) value) : value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONArray a(Collection<?> items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }

    static JSONArray a(Object... items) {
        return a(List.of(items));
    }

    /** A copy with extra pairs set on it (the store's record stays as it is). */
    static JSONObject with(JSONObject o, Object... kv) {
        JSONObject copy = copy(o);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(copy, (String) kv[i], kv[i + 1]);
        }
        return copy;
    }

    static JSONObject copy(JSONObject o) {
        try {
            return o == null ? new JSONObject() : new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    /** A sum of money rounded to cents, as a shop's server answers it (9.9 * 3 is 29.7). */
    static double cents(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** A param that holds a JSON array of strings, like pics=["3","5"], or a comma list. */
    static List<String> strings(String text) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        try {
            JSONArray a = new JSONArray(text);
            for (int i = 0; i < a.length(); i++) {
                out.add(a.optString(i));
            }
        } catch (JSONException e) {
            for (String s : text.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }
}
