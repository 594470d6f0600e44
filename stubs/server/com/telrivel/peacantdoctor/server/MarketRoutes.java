package com.telrivel.peacantdoctor.server;

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The expert store: goods, cart, addresses, orders and returns, the seller's side, and the money
 * routes. A billing stand-in never pays: orders stay unpaid (state 0), a trade status is never paid,
 * the WeChat prepay and every cash-out are refused, and the balance is 0.
 */
final class MarketRoutes {

    private MarketRoutes() {
    }

    static void register(ApiServer s) {
        seed(s.store());
        s.on("/market/main2", c -> {
            List<JSONObject> cats = new ArrayList<>();
            for (JSONObject cat : c.store.table("marketcats")) {
                cats.add(o("id", String.valueOf(cat.optInt("id")), "name", cat.optString("name")));
            }
            JSONObject out = byShop(c, c.store.where("goods", null, "time"), false);
            J.put(out, "cats", cats);
            J.put(out, "coupons", List.of());
            return out;
        });
        s.on("/market/more", c -> byShop(c, c.store.where("goods", g -> !c.has("cid") || g.optInt("cid") == c.id("cid"), "time"), true));
        s.on("/market/goods/list", c -> byShop(c, c.store.where("goods", g -> !c.has("cid") || g.optInt("cid") == c.id("cid"), "time"), true));
        s.on("/market/search", c -> {
            List<JSONObject> found = c.store.where("goods", g -> g.optString("name").contains(c.s("s")), "time");
            JSONObject out = byShop(c, found, true);
            J.put(out, "goodslist", out.optJSONArray("list"));
            List<JSONObject> cats = new ArrayList<>();
            for (JSONObject g : found) {
                cats.add(o("name", g.optString("name"), "py", "", "pinyin", "", "picThumb", UserRoutes.img("mg" + g.optInt("id"))));
            }
            J.put(out, "catlist", cats);
            return out;
        });
        s.on("/market/goods/info", c -> {
            JSONObject g = c.store.find("goods", c.id("id"));
            return o("goods", g == null ? o() : goods(g));
        });

        // The cart: one row per user and goods.
        s.on("/market/cart/list", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : c.store.where("cart", r -> r.optInt("uid") == c.me().optInt("id"), null)) {
                JSONObject g = c.store.find("goods", row.optInt("gid"));
                if (g != null) {
                    rows.add(J.with(goods(g), "amount", row.optInt("amount")));
                }
            }
            return byShop(c, rows, false);
        });
        s.on("/market/cart/submit/add", c -> cart(c, true));
        s.on("/market/cart/submit/modify", c -> cart(c, false));
        s.on("/market/cart/submit/delete", c -> {
            List<String> ids = J.strings(c.s("ids"));
            c.store.table("cart").removeIf(r -> r.optInt("uid") == c.me().optInt("id") && ids.contains(String.valueOf(r.optInt("gid"))));
            return o();
        });

        // Addresses.
        s.on("/customer/address/list", c -> o("list", c.store.where("addresses", a -> a.optInt("uid") == c.me().optInt("id"), null), "hasMore", false));
        s.on("/customer/address/submit/add", c -> {
            JSONObject a = c.store.add("addresses", o("uid", c.me().optInt("id")));
            address(c, a);
            return o("address", a, "id", a.optInt("id"));
        });
        s.on("/customer/address/submit/edit", c -> {
            JSONObject a = QuestionRoutes.own(c, "addresses", c.id("id"));
            address(c, a);
            return o("address", a, "id", a.optInt("id"));
        });
        s.on("/customer/address/submit/del", c -> {
            QuestionRoutes.own(c, "addresses", c.id("id"));
            c.store.remove("addresses", c.id("id"));
            return o();
        });
        s.on("/customer/address/submit/setdefaultaddr", c -> {
            QuestionRoutes.own(c, "addresses", c.id("id"));
            for (JSONObject a : c.store.where("addresses", a -> a.optInt("uid") == c.uid, null)) {
                J.put(a, "isdef", a.optInt("id") == c.id("id") ? 1 : 0);
            }
            return o();
        });
        s.on("/customer/coupon/list", c -> o("list", List.of(), "hasMore", false));
        s.on("/customer/coupon/available", c -> o("list", List.of(), "hasMore", false));

        // Orders: split the chosen goods by shop, confirm them as unpaid orders, list, cancel, receive.
        s.on("/customer/order/splitorder", c -> o("list", split(c, false), "cpamount", 0));
        s.on("/customer/order/submit/calcfee", c -> o("fee", 0, "list", List.of(o("type", 1, "name", "送货上门", "fee", 0))));
        s.on("/customer/order/submit/confirm", c -> {
            String ticket = "PT" + Store.now() + c.store.random.nextInt(1000);
            List<JSONObject> orders = split(c, true);
            for (JSONObject order : orders) {
                J.put(order, "payticket", ticket);
            }
            return o("payTicket", ticket, "list", orders);
        });
        s.on("/customer/order/payquestion", c -> {
            // The orders of one pay ticket (or one order id); paystate 1 while they wait for payment.
            List<JSONObject> orders = c.store.where("orders", r -> r.optInt("uid") == c.me().optInt("id")
                    && (c.id("orderId") > 0 ? r.optInt("id") == c.id("orderId") : r.optString("payticket").equals(c.s("payTicket"))), null);
            if (orders.isEmpty()) {
                throw new ApiServer.Fail(1, "订单不存在");
            }
            boolean unpaid = orders.stream().allMatch(r -> r.optInt("state") == 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : orders) {
                list.add(J.with(J.copy(r), "addrinfo", r.optJSONObject("address")));
            }
            return o("payTicket", orders.get(0).optString("payticket"), "stateinfo", unpaid ? "待支付" : "订单已处理",
                    "paystate", unpaid ? 1 : 3, "list", list);
        });
        s.on("/customer/order/list", c -> {
            int filter = c.i("state", 0);
            List<JSONObject> orders = c.store.where("orders", r -> r.optInt("uid") == c.me().optInt("id")
                    && (filter == 0 || filter == 1 && r.optInt("state") == 0 || filter == 2 && (r.optInt("state") == 1 || r.optInt("state") == 2)), "ctime");
            return c.page("list", orders, "ctime");
        });
        s.on("/customer/order/detail", c -> o("data", QuestionRoutes.own(c, "orders", c.id("id"))));
        s.on("/customer/order/submit/cancel", c -> state(c, 0, 11));
        s.on("/customer/order/submit/received", c -> state(c, 2, 3));
        s.on("/customer/order/returndetail", c -> o("list", List.of(), "pren", 0, "hasMore", false));
        s.on("/customer/order/submit/applyreturn", c -> o("errNo", 1, "errmsg", "订单未支付，不能退货"));

        // Paying: never paid.
        s.on("/customer/order/payurl", c -> o("data", o("title", "订单待支付", "content", "请完成支付", "icon", UserRoutes.img("pay"),
                "url", "http://orders.example:8088/h5/goumai?ticket=" + c.s("payticket"))));
        s.on("/pay/submit/getalisign", c -> o("orderinfo", "stand-in-unpaid"));
        s.on("/pay/getalitradestatus", c -> o("status", 1, "errmsg", "未支付"));
        s.on("/pay/submit/getweixinprepay", c -> o("errNo", 1, "errmsg", "暂不支持微信支付"));
        s.on("/fortune/money", c -> o("money", "0.00", "account", c.me().optString("phone"), "haspwd", false, "tip", "余额为0", "alipay", o(), "bankcard", o(),
                "shop", o("money", "0.00", "totalmoney", "0.00")));
        s.on("/fortune/flowlist", c -> o("list", List.of(), "pren", 0, "drawmoney", "0.00", "totalmoney", "0.00", "hasMore", false));
        s.on("/fortune/submit/checkpwd", c -> o("errNo", 1, "errmsg", "支付密码错误"));
        s.on("/fortune/submit/withdraw2", c -> o("errNo", 1, "errmsg", "余额不足，无法提现", "money", "0.00", "amoney", "0.00"));

        // The seller's side (the logged-in user's shop, which has no orders of its own here).
        for (String p : new String[]{"/shop/goods/list", "/shop/goods/listbycat", "/shop/goods/priceapplylist"}) {
            s.on(p, c -> J.with(c.page("list", sellerGoods(c), "time"), "shopname", "", "goods", J.a(sellerGoods(c))));
        }
        s.on("/shop/goods/submit/on", c -> published(c, 1));
        s.on("/shop/goods/submit/off", c -> published(c, 0));
        for (String p : new String[]{"/shop/goods/editprice", "/shop/goods/submit/edit2"}) {
            s.on(p, c -> {
                JSONObject g = sellerOwn(c);
                J.put(g, "price", c.d("price", g.optDouble("price")));
                J.put(g, "rebate", c.d("rebate", g.optDouble("rebate")));
                return o("goods", goods(g), "needShengHe", false, "pricetext", "", "rebatetext", "");
            });
        }
        s.on("/shop/order/list", c -> o("list", List.of(), "pren", 0, "hasMore", false));
        s.on("/shop/order/detail", c -> o("errNo", 1, "errmsg", "订单不存在", "data", o()));
        s.on("/shop/order/returndetail", c -> o("list", List.of(), "pren", 0, "hasMore", false));
        for (String p : new String[]{"/shop/order/submit/ship", "/shop/order/submit/cancel", "/shop/order/submit/receivedreturn",
                "/shop/order/submit/replyreturn"}) {
            s.on(p, c -> o("errNo", 1, "errmsg", "订单不存在", "state", 0));
        }
    }

    private static void seed(Store st) {
        JSONObject pest = st.add("marketcats", o("name", "农药"));
        JSONObject fert = st.add("marketcats", o("name", "肥料"));
        int shop = 0;
        for (JSONObject s : st.table("shops")) {
            shop = s.optInt("uid") == 1002 ? s.optInt("id") : shop;
        }
        Object[][] goods = {
                {"多菌灵可湿性粉剂", "500克/袋", 18.0, pest}, {"吡虫啉", "100克/瓶", 12.5, pest},
                {"硫酸镁叶面肥", "1千克/袋", 9.9, fert}, {"复合肥 15-15-15", "40千克/袋", 130.0, fert},
        };
        long t = Store.now();
        for (int i = 0; i < goods.length; i++) {
            JSONObject g = st.add("goods", o("shopid", shop, "name", goods[i][0], "spec", goods[i][1], "specdetail", goods[i][1],
                    "subtitle", goods[i][1], "description", "正规厂家，包邮到村", "note", "", "unit", "件", "price", goods[i][2],
                    "rebate", 0, "reward", 0, "stock", 100, "status", 0, "published", 1, "time", t - 86400L * i,
                    "cid", ((JSONObject) goods[i][3]).optInt("id")));
            J.put(g, "pics", List.of(UserRoutes.img("mg" + g.optInt("id"))));
        }
        st.add("addresses", o("uid", 1000, "contact", "张大叔", "tel", "13800000001", "province", "山东", "city", "潍坊",
                "district", "寿光市", "addr", "文家街道张家村", "lat", 36.88, "lng", 118.79, "isdef", 1));
    }

    static JSONObject goods(JSONObject g) {
        return J.copy(g);
    }

    /** Goods grouped by their shop: {list: [{shopid, shopname, goods: [...]}], hasMore}. */
    private static JSONObject byShop(Call c, List<JSONObject> goods, boolean paged) {
        Map<Integer, List<JSONObject>> shops = new LinkedHashMap<>();
        for (JSONObject g : goods) {
            shops.computeIfAbsent(g.optInt("shopid"), k -> new ArrayList<>()).add(goods(g));
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Integer, List<JSONObject>> e : shops.entrySet()) {
            JSONObject shop = c.store.find("shops", e.getKey());
            list.add(o("shopid", e.getKey(), "shopname", shop == null ? "" : shop.optString("name"), "goods", e.getValue()));
        }
        if (paged && (c.i("pn", 0) > 0 || c.l("preTime", 0) > 0)) {
            list.clear();
        }
        return o("list", list, "hasMore", false);
    }

    private static JSONObject cart(Call c, boolean add) {
        int uid = c.me().optInt("id");
        List<String> ids = J.strings(c.s("ids"));
        List<String> nums = J.strings(c.s("nums"));
        for (int i = 0; i < ids.size(); i++) {
            int gid = Integer.parseInt(ids.get(i));
            int n = i < nums.size() ? Integer.parseInt(nums.get(i)) : 1;
            if (c.store.find("goods", gid) == null) {
                throw new ApiServer.Fail(1, "商品已下架");
            }
            List<JSONObject> rows = c.store.where("cart", r -> r.optInt("uid") == uid && r.optInt("gid") == gid, null);
            if (rows.isEmpty()) {
                c.store.add("cart", o("uid", uid, "gid", gid, "amount", n));
            } else {
                J.put(rows.get(0), "amount", add ? rows.get(0).optInt("amount") + n : n);
            }
        }
        return o();
    }

    /** gids/amounts (comma lists or JSON arrays) as one order per shop; made into unpaid orders when store is set. */
    private static List<JSONObject> split(Call c, boolean store) {
        int uid = c.me().optInt("id");
        List<String> gids = J.strings(c.s("gids"));
        List<String> amounts = J.strings(c.s("amounts"));
        JSONObject addr = c.store.find("addresses", c.id("addr", "addrid"));
        Map<Integer, JSONObject> orders = new LinkedHashMap<>();
        for (int i = 0; i < gids.size(); i++) {
            JSONObject g = c.store.find("goods", Integer.parseInt(gids.get(i)));
            if (g == null) {
                throw new ApiServer.Fail(1, "商品已下架");
            }
            int n = i < amounts.size() ? Integer.parseInt(amounts.get(i)) : 1;
            JSONObject shop = c.store.find("shops", g.optInt("shopid"));
            JSONObject order = orders.computeIfAbsent(g.optInt("shopid"), k -> o("uid", uid, "state", 0, "ctime", Store.now(),
                    "shop", o("id", k, "name", shop == null ? "" : shop.optString("name"), "address", shop == null ? "" : shop.optString("address"),
                            "contact", shop == null ? "" : shop.optString("contact"), "phone", shop == null ? "" : shop.optString("phone")),
                    "lines", new org.json.JSONArray(), "money", 0.0, "fee", 0.0, "rebate", 0.0, "reward", 0.0, "count", 0,
                    "address", addr == null ? o() : addr, "delivery", 1, "title", g.optString("name")));
            double money = g.optDouble("price") * n;
            order.optJSONArray("lines").put(o("goods", goods(g), "name", g.optString("name"), "price", g.optDouble("price"),
                    "monet", money, "amount", n, "state", 0));
            J.put(order, "money", order.optDouble("money") + money);
            J.put(order, "count", order.optInt("count") + n);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            if (store) {
                c.store.add("orders", order);
                J.put(order, "code", "NO" + order.optInt("id"));
                for (String gid : gids) {
                    c.store.table("cart").removeIf(r -> r.optInt("uid") == uid && String.valueOf(r.optInt("gid")).equals(gid));
                }
            }
            out.add(order);
        }
        return out;
    }

    /** Moves one of the user's orders from state `from` to `to`. */
    private static JSONObject state(Call c, int from, int to) {
        JSONObject order = QuestionRoutes.own(c, "orders", c.id("id"));
        if (order.optInt("state") != from && !(to == 3 && order.optInt("state") == 1)) {
            throw new ApiServer.Fail(1, "订单状态已变化");
        }
        J.put(order, "state", to);
        return o("state", to);
    }

    private static void address(Call c, JSONObject a) {
        for (String k : new String[]{"contact", "tel", "province", "city", "district", "addr"}) {
            if (c.has(k)) {
                J.put(a, k, c.s(k));
            }
        }
        J.put(a, "lat", c.d("lat", a.optDouble("lat", 0)));
        J.put(a, "lng", c.d("lng", a.optDouble("lng", 0)));
        J.put(a, "fulladdr", a.optString("province") + a.optString("city") + a.optString("district") + a.optString("addr"));
        if (c.i("isdef", 0) == 1 || "true".equals(c.s("isdef")) || c.store.where("addresses", x -> x.optInt("uid") == c.uid, null).size() == 1) {
            for (JSONObject x : c.store.where("addresses", x -> x.optInt("uid") == c.uid, null)) {
                J.put(x, "isdef", x == a ? 1 : 0);
            }
        }
    }

    private static List<JSONObject> sellerGoods(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject shop : c.store.where("shops", s -> c.uid != 0 && s.optInt("uid") == c.uid, null)) {
            for (JSONObject g : c.store.where("goods", g -> g.optInt("shopid") == shop.optInt("id"), "time")) {
                out.add(goods(g));
            }
        }
        return out;
    }

    private static JSONObject sellerOwn(Call c) {
        JSONObject g = c.store.find("goods", c.id("id", "gid"));
        JSONObject shop = g == null ? null : c.store.find("shops", g.optInt("shopid"));
        if (shop == null || shop.optInt("uid") != c.me().optInt("id")) {
            throw new ApiServer.Fail(1, "商品不存在");
        }
        return g;
    }

    private static JSONObject published(Call c, int on) {
        JSONObject g = sellerOwn(c);
        J.put(g, "published", on);
        return o("state", on);
    }
}
