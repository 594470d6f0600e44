package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The points mall (mall.example:8088/shopmall): goods bought with gold coins (the user's score), the
 * daily sign-in and its score records. A category (`cid`, 1 农资 or 2 话费) lists the goods of that
 * kind; 0 (the mall's first ask, before its header's tabs) lists the first tab's, 农资, and none
 * lists all. Goods that cost money (paytype 2) make orders that stay unpaid. A luck draw (goods
 * type 4) spends its gold and draws one prize of its table by weight: a prize of type 3 waits for
 * the winner's phone (order state 4, then 2 once given), the others are virtual items
 * (`mallitems`, as are virtual goods, kind 2, bought with gold). Item type 3 is a make-up sign-in
 * card.
 */
final class MallRoutes {

    private MallRoutes() {
    }

    static void register(ApiServer s) {
        seed(s.store());
        ApiServer.Handler home = c -> {
            JSONObject u = c.store.user(c.uid);
            List<JSONObject> goods = new ArrayList<>();
            List<JSONObject> brief = new ArrayList<>();
            int cid = c.has("cid") && c.i("cid", 0) == 0 ? 1 : c.i("cid", 0);
            for (JSONObject g : c.store.where("mallgoods", m -> cid == 0 || m.optInt("kind") == cid, null)) {
                goods.add(J.copy(g));
                brief.add(o("pid", g.optInt("id"), "name", g.optString("title"), "short_name", g.optString("title"),
                        "price", g.optInt("gold"), "store", g.optInt("stock"), "type", g.optInt("type"), "disable", 0,
                        "thumb", g.optJSONArray("images").optString(0)));
            }
            int score = u == null ? 0 : u.optInt("score");
            return o("header", o("scores", o("total", score, "clogin", c.store.marksOf("signday", c.uid).size()),
                    "banners", List.of(o("type", 1, "id", goods.get(0).optInt("id"), "image", UserRoutes.img("banner1"),
                            "url", "http://mall.example:8088/h5/mallgoods?id=" + goods.get(0).optInt("id"))),
                    "categories", List.of(o("id", 1, "name", "农资"), o("id", 2, "name", "话费"))),
                    "goods", goods, "list", brief, "gold", score, "popup", 0, "popmsg", "", "popid", 0, "hasMore", false);
        };
        s.on("/shopmall/info", home);
        s.on("/shopmall/list", home);
        // The banner's web page: the goods it shows, with its picture and words.
        s.on("/h5/mallgoods", c -> {
            JSONObject g = mallGoods(c, c.id("id"));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + g.optString("title") + "</title></head><body><h3>"
                    + g.optString("title") + "</h3><img src=\"" + g.optJSONArray("images").optString(0) + "\"><p>" + g.optString("desc") + "</p></body></html>";
            return new ApiServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
        });
        s.on("/shopmall/goods/detail", c -> o("goods", J.copy(mallGoods(c, c.id("goods_id", "id")))));
        s.on("/shopmall/tobuy", c -> {
            JSONObject order = order(c, mallGoods(c, c.id("goods_id", "id")), Math.max(1, c.i("amount", 1)));
            // The preorder carries the user's default address, which the order screen starts with.
            List<JSONObject> addrs = c.store.where("addresses", a -> a.optInt("uid") == c.uid && a.optInt("isdef") == 1, null);
            return o("preorder", J.put(order, "address", addrs.isEmpty() ? o() : addrs.get(0)));
        });
        s.on("/shopmall/submit/confirm", c -> {
            JSONObject me = c.me();
            JSONObject g = mallGoods(c, c.id("goods_id", "id"));
            int amount = Math.max(1, c.i("amount", 1));
            JSONObject order = order(c, g, amount);
            int cost = g.optInt("gold") * amount;
            if (g.optInt("paytype") != 2) {
                spend(c, cost, "兑换" + g.optString("title"));
                J.put(order, "state", 1);
            }
            JSONObject addr = c.store.find("addresses", c.id("addrid"));
            J.put(order, "address", addr == null ? o() : addr);
            c.store.add("mallorders", order);
            J.put(order, "code", "M" + order.optInt("id"));
            if (order.optInt("state") == 1 && g.optInt("kind") == 2) {
                item(c, order, 2);
            }
            return o("scores", me.optInt("score"), "order", order);
        });
        s.on("/shopmall/order/detail", c -> o("order", QuestionRoutes.own(c, "mallorders", c.id("id"))));
        s.on("/shopmall/goods/mine", c -> c.page("list", c.store.where("mallorders", m -> m.optInt("uid") == c.me().optInt("id"), "ctime"), "ctime"));
        s.on("/shopmall/submit/addinfo", c -> {
            // The phones (extras) of won orders (oids), in the same order.
            List<String> oids = J.strings(c.s("oids"));
            List<String> phones = J.strings(c.s("extras"));
            for (int i = 0; i < oids.size(); i++) {
                JSONObject order = QuestionRoutes.own(c, "mallorders", Integer.parseInt(oids.get(i)));
                J.put(order, "deliverytelphone", i < phones.size() ? phones.get(i) : "");
                J.put(order, "state", order.optInt("state") == 4 ? 2 : order.optInt("state"));
            }
            return o();
        });
        s.on("/shopmall/gold", c -> c.page("list", c.store.where("scorelog", m -> m.optInt("uid") == c.me().optInt("id"), "create_time"), "create_time"));
        s.on("/shopmall/score", c -> {
            JSONObject me = c.me();
            JSONObject out = c.page("list", c.store.where("scorelog", m -> m.optInt("uid") == me.optInt("id"), "create_time"), "create_time");
            J.put(out, "scores", me.optInt("score"));
            J.put(out, "scorerule", "http://mall.example:8088/h5/scorerule");
            return out;
        });
        s.on("/shopmall/loginday", c -> {
            JSONObject me = c.me();
            if (c.store.mark("signday", me.optInt("id"), today(), true)) {
                c.store.count(me, "score", 5);
                c.store.add("scorelog", o("uid", me.optInt("id"), "score", 5, "title", "每日签到", "create_time", Store.now()));
            }
            return o("result", sign(c));
        });
        s.on("/shopmall/usesigncard", c -> {
            // An unused make-up card (item type 3) signs yesterday in.
            List<JSONObject> cards = cards(c);
            if (cards.isEmpty()) {
                return o("errNo", 1, "errmsg", "没有补签卡", "result", sign(c));
            }
            J.put(cards.get(0), "status", 1);
            c.store.mark("signday", c.me().optInt("id"), new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)), true);
            return o("result", sign(c));
        });
        s.on("/shopmall/submit/luckdraw", c -> {
            JSONObject g = mallGoods(c, c.id("good_id"));
            JSONArray prizes = g.optJSONArray("prizes");
            if (prizes == null) {
                throw new ApiServer.Fail(1, "该商品不能抽奖");
            }
            spend(c, g.optInt("gold"), "抽奖" + g.optString("title"));
            int total = 0;
            for (JSONObject p : J.list(prizes)) {
                total += p.optInt("weight");
            }
            int pick = c.store.random.nextInt(Math.max(1, total));
            JSONObject prize = null;
            for (JSONObject p : J.list(prizes)) {
                pick -= p.optInt("weight");
                prize = prize == null && pick < 0 ? p : prize;
            }
            if (prize == null) {
                return o("scores", c.me().optInt("score"), "lucktitle", "谢谢参与", "list", List.of());
            }
            JSONObject won = J.with(prize, "images", List.of(UserRoutes.img("prize" + prize.optInt("id"))), "desc", g.optString("title"), "price", 0.0);
            JSONObject order = J.put(order(c, won, 1), "scores", g.optInt("gold"));
            J.put(order, "paytype", 3);
            J.put(order, "state", prize.optInt("type") == 3 ? 4 : 1);
            c.store.add("mallorders", order);
            J.put(order, "code", "M" + order.optInt("id"));
            if (prize.optInt("item") > 0) {
                item(c, order, prize.optInt("item"));
            }
            return o("scores", c.me().optInt("score"), "lucktitle", prize.optString("title"),
                    "list", List.of(o("title", "M" + order.optInt("id"), "orders", List.of(order))));
        });
        s.on("/shopmall/items", c -> c.page("list", c.store.where("mallitems", m -> m.optInt("uid") == c.me().optInt("id"), null), null));
        s.on("/shopmall/items/count", c -> o("count", c.store.where("mallitems", m -> m.optInt("uid") == c.uid, null).size()));
        s.on("/shopmall/item/detail", c -> {
            JSONObject item = QuestionRoutes.own(c, "mallitems", c.id("oid"));
            return o("detail", J.with(item, "tip", "", "store", 1, "users", List.of()));
        });
        s.on("/shopmall/red", c -> o("change", false, "count", 0));
        for (String p : new String[]{"/shopmall/submit/exchange", "/shopmall/submit/delivery", "/shopmall/submit/signcard"}) {
            s.on(p, c -> {
                JSONObject item = QuestionRoutes.own(c, "mallitems", c.id("oid"));
                J.put(item, "status", 1);
                for (String k : new String[]{"phone", "receiver", "city", "address"}) {
                    J.put(item, k, c.s(k, item.optString(k)));
                }
                return o();
            });
        }
    }

    private static void seed(Store st) {
        // The luck draw, seeded first so that it lists last.
        JSONObject draw = st.add("mallgoods", o("title", "幸运抽奖", "desc", "20金币抽一次", "detailurl", "", "price", 0.0, "gold", 20,
                "stock", 999, "paytype", 1, "type", 4, "kind", 1, "canbuy", true, "buytip", "", "showtag", false, "limitflag", 0,
                "limitstate", 0, "limitcount", 0, "starttime", 0,
                "drawinfo", o("title", "幸运大抽奖", "subtitle", "20金币抽一次", "slogan", "", "image", UserRoutes.img("draw")),
                "prizes", List.of(o("id", 1, "title", "补签卡", "type", 2, "item", 3, "weight", 3),
                        o("id", 2, "title", "五元话费", "type", 3, "item", 0, "weight", 1))));
        J.put(draw, "images", List.of(UserRoutes.img("mall" + draw.optInt("id"))));
        Object[][] goods = {
                {"吡虫啉一瓶", 1, 50, 0.0, "邮寄到家"}, {"十元话费", 2, 0, 10.0, "自动充值"}, {"复合肥一袋", 1, 500, 0.0, "邮寄到家"},
        };
        for (Object[] g : goods) {
            JSONObject row = st.add("mallgoods", o("title", g[0], "desc", g[4], "detailurl", "", "price", g[3], "gold", g[2],
                    "stock", 20, "paytype", (Integer) g[2] > 0 ? 1 : 2, "type", 1, "kind", g[1], "canbuy", true, "buytip", "",
                    "showtag", false, "limitflag", 0, "limitstate", 0, "limitcount", 0, "starttime", 0, "drawinfo", o()));
            J.put(row, "images", List.of(UserRoutes.img("mall" + row.optInt("id"))));
        }
        st.add("scorelog", o("uid", 1000, "score", 100, "title", "注册奖励", "create_time", Store.now() - 86400 * 3));
    }

    private static JSONObject mallGoods(Call c, int id) {
        JSONObject g = c.store.find("mallgoods", id);
        if (g == null) {
            throw new ApiServer.Fail(1, "商品已下架");
        }
        return g;
    }

    /** An order (state 0: not paid yet) for amount of the goods, as ShopOrderModel reads it. */
    private static JSONObject order(Call c, JSONObject g, int amount) {
        return o("uid", c.me().optInt("id"), "state", 0, "money", J.cents(g.optDouble("price") * amount), "scores", g.optInt("gold") * amount,
                "amount", amount, "paytype", g.optInt("paytype"), "payticket", "", "duration", 900, "deliveryurl", "",
                "deliverytelphone", "", "deliverycode", "", "refusereason", "", "goods", J.copy(g), "ctime", Store.now());
    }

    private static void spend(Call c, int cost, String title) {
        JSONObject me = c.me();
        if (me.optInt("score") < cost) {
            throw new ApiServer.Fail(1, "金币不足");
        }
        c.store.count(me, "score", -cost);
        c.store.add("scorelog", o("uid", me.optInt("id"), "score", -cost, "title", title, "create_time", Store.now()));
    }

    /** A virtual item of the order's goods (type 2 charged to a phone, 3 a sign-in card), under the order's id. */
    private static void item(Call c, JSONObject order, int type) {
        JSONObject g = order.optJSONObject("goods");
        c.store.add("mallitems", o("id", order.optInt("id"), "oid", order.optInt("id"), "uid", order.optInt("uid"), "type", type,
                "exchange_type", 2, "status", 0, "num", order.optInt("amount"), "name", g.optString("title"), "title", g.optString("title"),
                "price", String.valueOf(order.optInt("scores")), "paytype", 1, "image", g.optJSONArray("images").optString(0),
                "icon", g.optJSONArray("images").optString(0), "phone", "", "receiver", "", "city", "", "address", ""));
    }

    private static List<JSONObject> cards(Call c) {
        return c.store.where("mallitems", m -> m.optInt("uid") == c.uid && m.optInt("type") == 3 && m.optInt("status") == 0, null);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static JSONObject sign(Call c) {
        int days = c.store.marksOf("signday", c.uid).size();
        // A make-up card would fill yesterday: cardtitle is that date, cardcontent the days after it.
        String yesterday = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        return o("signdays", days, "cardcount", cards(c).size(), "cardtitle", yesterday, "cardcontent", days + 1,
                "info", "已连续签到" + days + "天", "scid", 0);
    }
}
