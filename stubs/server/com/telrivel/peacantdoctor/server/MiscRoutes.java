package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Resources (crops, tags, types, provinces), search, the pest and pesticide look-ups, geocoding and
 * red packets (which are always gone: the stand-in hands out no money).
 */
final class MiscRoutes {

    private MiscRoutes() {
    }

    /** key, name, pinyin, category of the crops the stand-in knows. */
    private static final String[][] CROPS = {
            {"xihongshi", "西红柿", "x", "蔬菜"}, {"huanggua", "黄瓜", "h", "蔬菜"}, {"lajiao", "辣椒", "l", "蔬菜"},
            {"pingguo", "苹果", "p", "果树"}, {"li", "梨", "l", "果树"}, {"yumi", "玉米", "y", "粮食"},
            {"xiaomai", "小麦", "x", "粮食"}, {"ji", "鸡", "j", "养殖"}, {"zhu", "猪", "z", "养殖"},
    };
    private static final String[] TAGS = {"病害", "虫害", "施肥", "栽培管理", "养殖"};

    static List<JSONObject> crops(List<String> keys) {
        List<JSONObject> out = new ArrayList<>();
        for (String[] c : CROPS) {
            if (keys == null || keys.contains(c[0]) || keys.contains(c[1])) {
                out.add(o("key", c[0], "name", c[1], "py", c[2], "picThumb", UserRoutes.img("crop_" + c[0])));
            }
        }
        return out;
    }

    static List<JSONObject> tags(List<String> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < TAGS.length; i++) {
            if (ids == null || ids.contains(String.valueOf(i + 1))) {
                out.add(o("k", i + 1, "v", TAGS[i]));
            }
        }
        return out;
    }

    private static List<JSONObject> kv(String... values) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            out.add(o("k", i + 1, "v", values[i]));
        }
        return out;
    }

    static void register(ApiServer s) {
        s.on("/res", c -> {
            List<JSONObject> groups = new ArrayList<>();
            for (String cat : new String[]{"蔬菜", "果树", "粮食", "养殖"}) {
                List<String> keys = new ArrayList<>();
                for (String[] crop : CROPS) {
                    if (crop[3].equals(cat)) {
                        keys.add(crop[0]);
                    }
                }
                groups.add(o("fenlei", cat, "plants", crops(keys)));
            }
            return o("plants", groups, "qtags", tags(null), "experttype", kv("农技专家", "植保专家", "兽医", "农资店主"),
                    "ufield", kv("种植", "养殖", "植保", "农机"), "uroles", kv("种植户", "专家", "农资店", "合作社"),
                    "provinces", kv("山东", "河北", "河南", "江苏"));
        });
        // Suggestions: the user's own searches (newest first), the crops the stored questions ask
        // about most, and the newest articles.
        s.on("/search/wordsug", c -> {
            List<String> history = new ArrayList<>();
            for (JSONObject w : c.store.where("searches", w -> w.optInt("uid") == c.uid && c.uid != 0, null)) {
                if (!history.contains(w.optString("word")) && history.size() < 10) {
                    history.add(w.optString("word"));
                }
            }
            Map<String, Integer> crops = new LinkedHashMap<>();
            for (JSONObject q : c.store.where("questions", null, "sendtime")) {
                for (JSONObject crop : J.list(q.optJSONArray("plants"))) {
                    crops.merge(crop.optString("name"), 1, Integer::sum);
                }
            }
            List<String> hot = new ArrayList<>(crops.keySet());
            hot.sort((a, b) -> crops.get(b) - crops.get(a));
            List<JSONObject> ad = new ArrayList<>();
            for (JSONObject a : ArticleRoutes.articles(c)) {
                if (ad.size() < 3) {
                    ad.add(o("id", a.optInt("id"), "word", a.optString("title")));
                }
            }
            return o("history", history, "hot", hot.subList(0, Math.min(6, hot.size())), "ad", ad);
        });
        s.on("/search/q", c -> {
            String word = searched(c);
            return found(c, QuestionRoutes.list(c, q -> q.optString("content").contains(word)));
        });
        s.on("/search/article", c -> found(c, articles(c)));
        s.on("/search/user", c -> found(c, users(c)));
        s.on("/search", c -> {
            String word = searched(c);
            return o("q", c.page("data", QuestionRoutes.list(c, q -> q.optString("content").contains(word)), "sendtime"),
                    "u", c.page("data", users(c), null), "article", c.page("data", articles(c), "ctime"));
        });
        s.on("/binghai/index", c -> {
            List<JSONObject> cats = new ArrayList<>();
            for (String[] cat : new String[][]{{"1", "蔬菜病害"}, {"2", "果树病害"}}) {
                cats.add(o("catid", cat[0], "catname", cat[1], "picturelist", diseases(cat[0], "")));
            }
            return o("list", cats);
        });
        s.on("/binghai/list", c -> o("list", diseases(c.s("catid", "1"), ""), "hasMore", false));
        s.on("/binghai/search", c -> o("list", diseases(null, c.s("keywords")), "hasMore", false));
        s.on("/wiki/search", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject entry : wiki()) {
                // By name, or by the registration number printed on the label (the screen's sample picture).
                if (entry.optString("kind").equals(c.s("type")) && (entry.optString("name").contains(c.s("word"))
                        || entry.optString("regno").equalsIgnoreCase(c.s("word").trim()))) {
                    out.add(entry);
                }
            }
            return o("list", out);
        });
        // A pest's own page, from its entry.
        s.on("/binghai/web", c -> {
            for (JSONObject d : diseases(null, "")) {
                if (d.optString("id").equals(c.s("id"))) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + d.optString("title") + "</title></head><body><h3>"
                            + d.optString("title") + "</h3><img src=\"" + d.optString("picurl") + "\"><p>" + d.optString("desc") + "</p></body></html>";
                    return new ApiServer.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=UTF-8");
                }
            }
            throw new ApiServer.Fail(1, "没有这个病害");
        });
        // The one place the stand-in knows is the location setting, as the Baidu geocoder stand-in: an
        // address in its city is answered with its point, any other with none.
        s.on("/place/geocoder", c -> {
            String[] place = System.getProperty("peacantdoctor.location", "39.9087,116.3975,北京市,北京市,东城区,东长安街").split(",");
            String city = place.length > 3 ? place[3].trim() : "北京市";
            if (!(c.s("city") + c.s("address")).contains(city)) {
                return o();
            }
            return o("lat", Double.parseDouble(place[0].trim()), "lng", Double.parseDouble(place[1].trim()));
        });
        s.on("/event/hongbao/get", c -> o("errNo", 1, "errmsg", "红包已领完"));
        s.on("/event/hongbao/open", c -> o("errNo", 1, "errmsg", "红包已领完", "data", o("id", "", "money", "0", "wish", "")));
    }

    /** The pesticides (kind 1) and fertilisers (kind 0) the look-up searches by name (and the goods suggestions, ShopRoutes). */
    static List<JSONObject> wiki() {
        String[][] all = {
                {"1", "多菌灵", "杀菌剂", "西红柿", "早疫病", "每亩150克", "喷雾", "PD20050001"},
                {"1", "吡虫啉", "杀虫剂", "黄瓜", "蚜虫", "每亩20克", "喷雾", "PD20060002"},
                {"0", "尿素", "氮肥", "小麦", "追肥", "每亩10公斤", "撒施", "FE2010003"},
                {"0", "磷酸二铵", "复合肥", "玉米", "底肥", "每亩20公斤", "沟施", "FE2012004"}};
        List<JSONObject> out = new ArrayList<>();
        for (String[] e : all) {
            out.add(o("kind", e[0], "name", e[1], "type", e[2], "crop", e[3], "target", e[4], "dosage", e[5], "method", e[6],
                    "author", "农药登记中心", "content", e[1] + "，" + e[2], "content_detail", e[1] + "，" + e[2] + "，" + e[6],
                    "produce_place", "山东", "source", "农药登记", "regno", e[7], "publish_time", "2018-01-01", "jiayao", "",
                    "uses", List.of(o("crop", e[3], "target", e[4], "dosage", e[5], "method", e[6]))));
        }
        return out;
    }

    private static List<JSONObject> diseases(String cat, String word) {
        String[][] all = {{"1", "早疫病", "西红柿早疫病", "下部叶片先出现深褐色同心轮纹病斑。发病初期喷施代森锰锌或多菌灵。"},
                {"1", "霜霉病", "黄瓜霜霉病", "叶面出现黄色多角形病斑，叶背有灰黑色霉层。通风降湿，喷施烯酰吗啉。"},
                {"2", "腐烂病", "苹果腐烂病", "枝干树皮出现红褐色水渍状病斑，有酒糟味。刮除病斑后涂抹甲基硫菌灵。"}};
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length; i++) {
            if ((cat == null || cat.equals(all[i][0])) && all[i][2].contains(word)) {
                out.add(o("id", String.valueOf(i + 1), "name", all[i][1], "title", all[i][2], "picurl", UserRoutes.img("bh" + (i + 1)),
                        "desc", all[i][3]));
            }
        }
        return out;
    }

    /** One page of search results: the search screens send pn as the count of results shown, not a page number. */
    private static JSONObject found(Call c, List<JSONObject> items) {
        return c.after("data", items);
    }

    /** The searched word, kept in the user's search history. */
    private static String searched(Call c) {
        if (c.uid != 0 && c.has("word") && c.i("pn", 0) == 0 && c.i("offset", 0) == 0) {
            c.store.add("searches", o("uid", c.uid, "word", c.s("word")));
        }
        return c.s("word");
    }

    private static List<JSONObject> articles(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : ArticleRoutes.articles(c)) {
            if (a.optString("title").contains(c.s("word")) || a.optString("summary").contains(c.s("word"))) {
                out.add(a);
            }
        }
        return out;
    }

    private static List<JSONObject> users(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : c.store.where("users", u -> u.optString("name").contains(c.s("word")), null)) {
            out.add(UserRoutes.view(c.store, u.optInt("id")));
        }
        return out;
    }
}
