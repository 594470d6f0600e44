package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The API stand-in's in-memory data: tables of plain records (JSONObjects in the shape the app's
 * models read, with an "id"), the marks users set (likes, follows, favourites), sessions, SMS codes and
 * passwords. Each route file seeds its own tables. The server runs one route at a time, synchronized on
 * the store.
 */
public class Store {

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Set<String> marks = new HashSet<>();
    /** sid -> user id (0: not logged in). */
    final Map<String, Integer> sessions = new HashMap<>();
    /** phone -> the SMS code last issued for it. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Random random = new Random(7);
    /** Uploaded objects (the OSS upload of pictures): key -> bytes, and key -> the URL it was put to. */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Map<String, String> objectUrls = new ConcurrentHashMap<>();
    private int nextId = 1000;

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a record with a fresh id (kept when it has one). */
    public synchronized JSONObject add(String table, JSONObject record) {
        if (record.optInt("id") == 0) {
            J.put(record, "id", nextId++);
        }
        table(table).add(0, record);
        return record;
    }

    public synchronized JSONObject find(String table, int id) {
        for (JSONObject r : table(table)) {
            if (r.optInt("id") == id) {
                return r;
            }
        }
        return null;
    }

    /** The records that match, newest first (by the given time field, else as added). */
    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> test, String timeField) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(table)) {
            if (test == null || test.test(r)) {
                out.add(r);
            }
        }
        if (timeField != null) {
            out.sort(Comparator.comparingLong((JSONObject r) -> r.optLong(timeField)).reversed());
        }
        return out;
    }

    public synchronized boolean remove(String table, int id) {
        return table(table).removeIf(r -> r.optInt("id") == id);
    }

    /** Adds n to a counter field of a record. */
    public synchronized void count(JSONObject record, String field, int n) {
        if (record != null) {
            J.put(record, field, Math.max(0, record.optInt(field) + n));
        }
    }

    public synchronized boolean marked(String kind, int uid, Object id) {
        return marks.contains(kind + ":" + uid + ":" + id);
    }

    /** Sets or clears a mark; true when it changed. */
    public synchronized boolean mark(String kind, int uid, Object id, boolean on) {
        String key = kind + ":" + uid + ":" + id;
        return on ? marks.add(key) : marks.remove(key);
    }

    public synchronized List<String> marksOf(String kind, int uid) {
        List<String> out = new ArrayList<>();
        String prefix = kind + ":" + uid + ":";
        for (String m : marks) {
            if (m.startsWith(prefix)) {
                out.add(m.substring(prefix.length()));
            }
        }
        return out;
    }

    public synchronized int countMarks(String kind, Object id) {
        int n = 0;
        String suffix = ":" + id;
        for (String m : marks) {
            if (m.startsWith(kind + ":") && m.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    public synchronized JSONObject user(int uid) {
        return find("users", uid);
    }

    public synchronized JSONObject userByPhone(String phone) {
        for (JSONObject u : table("users")) {
            if (u.optString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The SMS code issued for a phone (what the SMS would carry); null when none. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    synchronized String issueCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        System.out.println("API stand-in: SMS code for " + phone + " is " + code);
        return code;
    }

    /** Stores an uploaded object; returns its ETag (the MD5 of the body in hex). */
    synchronized String putObject(String key, String url, byte[] data) throws Exception {
        objects.put(key, data);
        objectUrls.put(key, url);
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** The URL of an uploaded picture key; a key that names no upload (a seed record's) keeps its placeholder. */
    public synchronized String urlOf(String key) {
        return key.isEmpty() ? "" : objectUrls.containsKey(key) ? objectUrls.get(key) : UserRoutes.img(key);
    }

    /** Binds the sid (from X-NONGYS, or a new one) to a user; returns the sid. */
    synchronized String session(String sid, String token, int[] uid) {
        Integer known = sid == null || sid.isEmpty() ? null : sessions.get(sid);
        int id = known == null ? 0 : known;
        if (id == 0 && token != null && !token.isEmpty()) {
            for (JSONObject u : table("users")) {
                if (token.equals(u.optString("token"))) {
                    id = u.optInt("id");
                }
            }
        }
        if (sid == null || sid.isEmpty()) {
            sid = "sid" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        }
        sessions.put(sid, id);
        uid[0] = id;
        return sid;
    }
}
