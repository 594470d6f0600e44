package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** One request to the API stand-in: its path, params (query and form body), session and user. */
public class Call {

    final ApiServer server;
    final Store store;
    final String path;
    final Map<String, String> params;
    /** The client fields of the X-NONGYS header (aid, token, nongysid, city, ...). */
    final Map<String, String> header;
    final String sid;
    int uid;

    Call(ApiServer server, String path, Map<String, String> params, Map<String, String> header) {
        this.server = server;
        this.store = server.store();
        this.path = path;
        this.params = params;
        this.header = header;
        int[] id = new int[1];
        this.sid = store.session(header.get("nongysid"), header.get("token"), id);
        this.uid = id[0];
    }

    public boolean has(String key) {
        String v = params.get(key);
        return v != null && !v.isEmpty();
    }

    public String s(String key) {
        return s(key, "");
    }

    public String s(String key, String def) {
        String v = params.get(key);
        return v == null ? def : v;
    }

    public int i(String key, int def) {
        try {
            return has(key) ? (int) Double.parseDouble(params.get(key).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The first of the keys that is present, as an int (0 when none). */
    public int id(String... keys) {
        for (String k : keys) {
            int v = i(k, 0);
            if (v != 0) {
                return v;
            }
        }
        return 0;
    }

    public long l(String key, long def) {
        try {
            return has(key) ? (long) Double.parseDouble(params.get(key).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double d(String key, double def) {
        try {
            return has(key) ? Double.parseDouble(params.get(key).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A phone number param; the login screens send it in EncryptUtils' encoding. */
    public String phone() {
        String plain = server.decrypt(s("phone"));
        return (plain == null ? s("phone") : plain).trim();
    }

    /** The logged-in user's record; errNo 100 (the app opens its login screen) when none. */
    public JSONObject me() {
        JSONObject u = store.user(uid);
        if (u == null) {
            throw new ApiServer.Fail(100, "请先登录");
        }
        return u;
    }

    /** Binds this session to a user (login). */
    void login(int userId) {
        synchronized (store) {
            store.sessions.put(sid, userId);
        }
        uid = userId;
    }

    /** The page size: rn, count or limit. */
    public int rn() {
        int n = i("rn", i("count", i("limit", 20)));
        return n <= 0 ? 20 : n;
    }

    /**
     * One page of items (newest first) as {key: [...], hasMore}. A time cursor (precreatetime,
     * pretime, preTime, pren, prereplytime) keeps the items older than it; a page number (pn, from 0),
     * an offset (start, offset) or a last id (lastid) gives the items after it.
     */
    public JSONObject page(String key, List<JSONObject> items, String timeField) {
        int rn = rn();
        long cursor = 0;
        for (String k : new String[]{"precreatetime", "pretime", "preTime", "pren", "prereplytime", "preCreateTime"}) {
            cursor = cursor != 0 ? cursor : l(k, 0);
        }
        int from = 0;
        if (cursor > 0 && timeField != null) {
            while (from < items.size() && items.get(from).optLong(timeField) >= cursor) {
                from++;
            }
        } else if (i("lastid", 0) > 0) {
            while (from < items.size() && items.get(from++).optInt("id") != i("lastid", 0)) {
                // skip to the item after lastid
            }
        } else {
            from = Math.max(0, i("offset", i("start", 0)));
            int pn = i("pn", 0);
            if (from == 0 && pn > 0) {
                from = pn * rn;
            }
        }
        List<JSONObject> slice = items.subList(Math.min(from, items.size()), Math.min(from + rn, items.size()));
        JSONObject out = J.o(key, slice, "hasMore", from + rn < items.size());
        long last = slice.isEmpty() || timeField == null ? 0 : slice.get(slice.size() - 1).optLong(timeField);
        J.put(out, "pretime", last);
        J.put(out, "preTime", last);
        J.put(out, "pren", last);
        J.put(out, "pn", i("pn", 0) + 1);
        return out;
    }

    /** One page of items as {key: [...], hasMore}, for lists that send pn as the number of items they show. */
    public JSONObject after(String key, List<JSONObject> items) {
        int from = Math.min(items.size(), Math.max(0, i("pn", 0)));
        List<JSONObject> rest = items.subList(from, items.size());
        return J.o(key, rest.subList(0, Math.min(rest.size(), rn())), "hasMore", rest.size() > rn());
    }
}
