package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Farm-supply shops on the map: shops, their goods, promotions and comments (www.cropdoctor.example/shop). */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(ApiServer s) {
        seed(s.store());
        s.on("/shop/nearby", c -> c.page("list", shops(c), null));
        s.on("/shop/nearby4goods", c -> c.page("list", shops(c), null));
        s.on("/shop/info", c -> {
            JSONObject shop = c.store.find("shops", c.id("sid", "id"));
            return o("shop", shop == null ? o() : shop(c, shop));
        });
        s.on("/shop/commentlist", c -> c.page("list", comments(c, c.id("sid", "id")), "update_time"));
        s.on("/shop/statuscode", c -> {
            JSONObject shop = mine(c);
            // status 0: no shop yet (the create path); 1: open.
            return o("status", shop == null ? 0 : 1, "sid", shop == null ? 0 : shop.optInt("id"));
        });
        s.on("/shop/status", c -> {
            JSONObject shop = mine(c);
            return o("shop", shop == null ? o() : shop(c, shop), "status", shop == null ? 0 : 1, "statusmsg", shop == null ? "还没有店铺" : "审核通过");
        });
        s.on("/shop/submit/create", c -> {
            JSONObject shop = mine(c);
            if (shop == null) {
                shop = c.store.add("shops", o("uid", c.me().optInt("id"), "create_time", Store.now(), "rate", 5));
            }
            for (String k : new String[]{"name", "contact", "phone", "address", "licence", "intro"}) {
                if (c.has(k)) {
                    J.put(shop, k, c.s(k));
                }
            }
            // The area comes as "省 市 县"; the model reads it as prov, city and district.
            String[] area = c.s("area").trim().split("\\s+");
            if (area.length == 3) {
                J.put(shop, "prov", area[0]);
                J.put(shop, "city", area[1]);
                J.put(shop, "district", area[2]);
            }
            J.put(shop, "lat", c.d("lat", shop.optDouble("lat", 36.88)));
            J.put(shop, "lon", c.d("lon", shop.optDouble("lon", 118.79)));
            J.put(shop, "sid", shop.optInt("id"));
            return o("sid", shop.optInt("id"), "shop", shop(c, shop));
        });
        s.on("/shop/submit/addgoods", c -> {
            JSONObject shop = mustOwn(c);
            JSONObject g = o("id", c.store.add("shopgoods", o()).optInt("id"), "name", c.s("name"), "title", c.s("name"),
                    "subtitle", c.s("regno"), "image", UserRoutes.img("g" + c.s("wid")), "url", "");
            append(shop, "goods", g);
            return o("info", g);
        });
        s.on("/shop/submit/deletegoods", c -> {
            remove(mustOwn(c), "goods", c.id("gid"));
            return o();
        });
        s.on("/shop/submit/addpromotion", c -> {
            JSONObject promotion = o("id", c.store.add("shopgoods", o()).optInt("id"), "title", c.s("title"), "desc", c.s("description"));
            append(mustOwn(c), "promotions", promotion);
            return o("info", promotion);
        });
        s.on("/shop/submit/deletepromotion", c -> {
            remove(mustOwn(c), "promotions", c.id("promotion_id"));
            return o();
        });
        s.on("/shop/submit/addcomment", c -> {
            c.store.add("shopcmts", o("sid", c.id("sid"), "uid", c.me().optInt("id"), "content", c.s("content"),
                    "rate", c.i("rate", 5), "update_time", Store.now(), "boss", false));
            return o();
        });
        s.on("/shop/submit/accuse", c -> {
            if (c.store.find("shops", c.id("sid")) == null) {
                throw new ApiServer.Fail(1, "店铺不存在");
            }
            c.store.add("accuses", o("sid", c.id("sid"), "uid", c.me().optInt("id"), "feedback", c.s("feedback"), "create_time", Store.now()));
            return o();
        });
        // The look-up's pesticides (wtype 1) and fertilisers (wtype 2) whose name holds the word or
        // whose registration number starts with it.
        s.on("/nongzi/sug", c -> {
            List<JSONObject> items = new ArrayList<>();
            String word = c.s("word").trim().toUpperCase(Locale.ROOT);
            List<JSONObject> known = MiscRoutes.wiki();
            for (int i = 0; i < known.size(); i++) {
                JSONObject k = known.get(i);
                if (k.optString("name").contains(word) || k.optString("regno").toUpperCase(Locale.ROOT).startsWith(word)) {
                    items.add(o("wid", i + 1, "wtype", k.optString("kind").equals("1") ? 1 : 2, "regno", k.optString("regno"), "title", k.optString("name")));
                }
            }
            return o("word", c.s("word"), "list", items);
        });
    }

    private static void seed(Store st) {
        long t = Store.now();
        JSONObject a = st.add("shops", o("uid", 1002, "name", "寿光绿丰农资店", "contact", "王老板", "phone", "05361234567",
                "intro", "农药、化肥、种子，送货上门", "address", "寿光市文圣街88号", "prov", "山东", "city", "潍坊", "district", "寿光市",
                "lat", 36.88, "lon", 118.79, "chucaoji", "草甘膦", "shachongji", "吡虫啉", "shajunji", "多菌灵", "huafei", "复合肥",
                "zhongzi", "番茄种子", "rate", 5, "create_time", t - 86400 * 30, "vip", true, "hasReward", false,
                "goods", List.of(o("id", 1, "name", "多菌灵", "title", "多菌灵可湿性粉剂", "subtitle", "500克", "image", UserRoutes.img("sg1"), "url", "")),
                "promotions", List.of(o("id", 2, "title", "复合肥满十袋送一袋", "desc", "本月有效"))));
        st.add("shops", o("uid", 1003, "name", "保定丰收种子站", "contact", "赵经理", "phone", "03127654321",
                "intro", "玉米小麦良种", "address", "保定市清苑区", "prov", "河北", "city", "保定", "district", "清苑区",
                "lat", 38.77, "lon", 115.49, "rate", 4, "create_time", t - 86400 * 10, "vip", false, "hasReward", false,
                "goods", List.of(), "promotions", List.of()));
        // The contract shop of 13800000007 (tdrole 2), which sells the expert store's goods (MarketRoutes).
        st.add("shops", o("uid", 1006, "name", "大兴惠农合约农资店", "contact", "吴老板", "phone", "01061234567",
                "intro", "合约农资店，农药化肥自提或送货", "address", "北京市大兴区黄村镇兴华大街12号", "prov", "北京", "city", "北京", "district", "大兴区",
                "lat", 39.73, "lon", 116.34, "rate", 5, "create_time", t - 86400 * 20, "vip", true, "hasReward", false,
                "goods", List.of(), "promotions", List.of()));
        st.add("shopcmts", o("sid", a.optInt("id"), "uid", 1000, "content", "药效好，老板很实在。", "rate", 5, "update_time", t - 7200, "boss", false));
    }

    /** The shops, nearest to the lat/lon sent first (as added when none is sent). */
    private static List<JSONObject> shops(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject shop : c.store.where("shops", null, null)) {
            out.add(shop(c, shop));
        }
        if (c.has("lat") && c.has("lon")) {
            double lat = c.d("lat", 0);
            double lon = c.d("lon", 0);
            out.sort(Comparator.comparingDouble(shop -> Math.hypot(shop.optDouble("lat", 0) - lat,
                    (shop.optDouble("lon", 0) - lon) * Math.cos(Math.toRadians(lat)))));
        }
        return out;
    }

    private static JSONObject shop(Call c, JSONObject shop) {
        int id = shop.optInt("id");
        List<JSONObject> cmts = comments(c, id);
        return J.with(shop, "sid", id, "user", UserRoutes.view(c.store, shop.optInt("uid")), "logo", UserRoutes.img("shop" + id),
                "comment_count", cmts.size(), "commentList", cmts.subList(0, Math.min(3, cmts.size())),
                "piclist", List.of(o("id", "shop" + id, "url", UserRoutes.img("shop" + id), "thumb", UserRoutes.img("shop" + id))));
    }

    private static List<JSONObject> comments(Call c, int sid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("shopcmts", m -> m.optInt("sid") == sid, "update_time")) {
            out.add(J.with(m, "user", UserRoutes.view(c.store, m.optInt("uid"))));
        }
        return out;
    }

    private static JSONObject mine(Call c) {
        for (JSONObject shop : c.store.table("shops")) {
            if (c.uid != 0 && shop.optInt("uid") == c.uid) {
                return shop;
            }
        }
        return null;
    }

    private static JSONObject mustOwn(Call c) {
        c.me();
        JSONObject shop = mine(c);
        if (shop == null || (c.has("sid") && c.id("sid") != shop.optInt("id"))) {
            throw new ApiServer.Fail(1, "店铺不存在");
        }
        return shop;
    }

    private static void append(JSONObject shop, String key, JSONObject item) {
        JSONArray a = shop.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            J.put(shop, key, a);
        }
        a.put(item);
    }

    private static void remove(JSONObject shop, String key, int id) {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject item : J.list(shop.optJSONArray(key))) {
            if (item.optInt("id") != id) {
                kept.add(item);
            }
        }
        J.put(shop, key, kept);
    }
}
