package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The expert store: goods, cart, addresses, orders and returns, the seller's side, and the money
 * routes. A billing stand-in never pays: orders stay unpaid (state 0), a trade status is never paid,
 * the WeChat prepay and every cash-out are refused, and nothing pays money in (the balance is the
 * user's "money", 0 unless a test sets it). The pay password is the account's. Order states: 0 unpaid,
 * 1 paid, 2 shipped, 12 received, 10 closed by the seller, 11 cancelled; a return of one order line
 * goes 21 applied, 22 agreed, 23 refused, 24 goods back.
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
        s.on("/customer/order/submit/calcfee", c -> o("fee", fee(c.store.find("shops", c.id("shop")), c.store.find("addresses", c.id("addr")), c.i("delivery", 1))));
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
        s.on("/customer/order/submit/received", c -> {
            JSONObject out = state(c, 2, 12);
            J.put(QuestionRoutes.own(c, "orders", c.id("id")), "received", 1);
            return out;
        });
        s.on("/customer/order/returndetail", c -> c.page("list", c.store.where("returns", r -> r.optInt("uid") == c.me().optInt("id")
                && r.optInt("oid") == c.id("id"), "ctime"), "ctime"));
        s.on("/customer/order/submit/applyreturn", c -> {
            // One line of a received order (state 12) goes back to its shop.
            JSONObject order = QuestionRoutes.own(c, "orders", c.id("id"));
            JSONObject line = null;
            for (JSONObject l : J.list(order.optJSONArray("lines"))) {
                line = l.optInt("id") == c.id("lid") ? l : line;
            }
            if (line == null || order.optInt("state") != 12 || order.optInt("received") != 1 || line.optInt("state") != 0) {
                throw new ApiServer.Fail(1, "该商品不能退货");
            }
            JSONObject shop = order.optJSONObject("shop");
            JSONObject r = c.store.add("returns", o("oid", order.optInt("id"), "ocode", order.optString("code"), "uid", order.optInt("uid"),
                    "shopid", shop.optInt("id"), "lid", line.optInt("id"), "state", 21, "reason", c.s("reason"), "feedback", "",
                    "ctime", Store.now(), "amount", line.optInt("amount"), "csp", shop.optString("phone"), "title", line.optString("name"),
                    "goods", line.optJSONObject("goods")));
            J.put(r, "code", "TH" + r.optInt("id"));
            J.put(line, "state", 21);
            J.put(order, "returned", 1);
            return o("id", r.optInt("id"), "state", 21);
        });

        // Paying: never paid.
        s.on("/customer/order/payurl", c -> o("data", o("title", "订单待支付", "content", "请完成支付", "icon", UserRoutes.img("pay"),
                "url", "http://orders.example:8088/h5/goumai?ticket=" + c.s("payticket"))));
        s.on("/pay/submit/getalisign", c -> o("orderinfo", "stand-in-unpaid"));
        s.on("/pay/getalitradestatus", c -> o("status", 1, "errmsg", "未支付"));
        s.on("/pay/submit/getweixinprepay", c -> o("errNo", 1, "errmsg", "暂不支持微信支付"));
        // The wallet, and the user's own shop (the shop manager's page shows its name, contact, phone and address).
        s.on("/fortune/money", c -> {
            List<JSONObject> shops = c.store.where("shops", x -> x.optInt("uid") == c.me().optInt("id"), null);
            JSONObject shop = shops.isEmpty() ? o() : shops.get(0);
            return o("money", balance(c), "account", c.me().optString("phone"), "haspwd", false, "tip", "余额为" + balance(c),
                    "alipay", o(), "bankcard", o(), "shop", J.with(shop, "money", balance(c), "totalmoney", balance(c)));
        });
        s.on("/fortune/flowlist", c -> o("list", List.of(), "pren", 0, "drawmoney", "0.00", "totalmoney", "0.00", "hasMore", false));
        // The pay password is the account's password, which the app sets on its reset-password screens.
        s.on("/fortune/submit/checkpwd", c -> {
            checkPassword(c);
            return o();
        });
        s.on("/fortune/submit/withdraw2", c -> {
            checkPassword(c);
            double balance = Double.parseDouble(balance(c));
            boolean enough = balance > 0 && c.d("money", 0) <= balance;
            return o("errNo", 1, "errmsg", enough ? "暂不支持提现" : "余额不足，无法提现", "money", balance(c), "amoney", balance(c));
        });

        // The seller's side: the logged-in user's shop, its goods, the price changes it made and the orders of its shop.
        // These lists send the pn their last page answered and page by it: goods and price changes can share one second.
        s.on("/shop/goods/list", c -> J.with(c.page("goods", sellerGoods(c), null), "shopname", ""));
        // A shop's page (shopid): its goods on the shelf of the tab's category (cat), 4 (推荐) all, 0 (其他) those of no named tab.
        s.on("/shop/goods/listbycat", c -> {
            JSONObject shop = c.store.find("shops", c.id("shopid"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : c.store.where("goods", g -> g.optInt("shopid") == c.id("shopid") && g.optInt("published", 1) == 1, "time")) {
                if (c.s("cat").equals("4") || c.s("cat").equals(String.valueOf(g.optInt("cid") > 3 ? 0 : g.optInt("cid")))) {
                    out.add(goods(g));
                }
            }
            return J.with(c.page("goods", out, null), "shopname", shop == null ? "" : shop.optString("name"));
        });
        s.on("/shop/goods/priceapplylist", c -> c.page("list", c.store.where("priceapplies", a -> sellerShop(c, a.optInt("shopid")), "time"), null));
        s.on("/shop/goods/submit/on", c -> published(c, 1));
        s.on("/shop/goods/submit/off", c -> published(c, 0));
        for (String p : new String[]{"/shop/goods/editprice", "/shop/goods/submit/edit2"}) {
            s.on(p, c -> {
                JSONObject g = sellerOwn(c, c.id("id", "gid"));
                J.put(g, "price", c.d("price", g.optDouble("price")));
                J.put(g, "rebate", c.d("rebate", g.optDouble("rebate")));
                if (c.has("price") || c.has("rebate")) {
                    // A price change is applied at once (state 1: passed, 0 would be under review).
                    c.store.add("priceapplies", o("shopid", g.optInt("shopid"), "goods", goods(g), "price", g.optDouble("price"),
                            "rebate", g.optDouble("rebate"), "state", 1, "reason", "", "time", Store.now()));
                }
                return o("goods", goods(g), "needShengHe", false, "pricetext", "", "rebatetext", "");
            });
        }
        s.on("/shop/order/list", c -> {
            // state 1 to ship, 2 shipped, 3 returns (each return as an order of its one line, under the return's id), 0 all paid.
            int filter = c.i("state", 0);
            List<JSONObject> out = new ArrayList<>();
            if (filter == 3) {
                for (JSONObject r : c.store.where("returns", r -> sellerShop(c, r.optInt("shopid")), "ctime")) {
                    JSONObject order = c.store.find("orders", r.optInt("oid"));
                    JSONObject line = c.store.find("orderlines", r.optInt("lid"));
                    out.add(J.with(order, "id", r.optInt("id"), "state", r.optInt("state"), "lines", J.a(line), "count", line.optInt("amount"),
                            "money", line.optDouble("monet"), "fee", 0, "ctime", r.optLong("ctime")));
                }
            } else {
                out = c.store.where("orders", r -> sellerShop(c, r.optJSONObject("shop").optInt("id"))
                        && (filter == 0 ? r.optInt("state") != 0 : r.optInt("state") == filter), "ctime");
            }
            return c.page("list", out, "ctime");
        });
        s.on("/shop/order/detail", c -> o("data", sellerOrder(c)));
        s.on("/shop/order/returndetail", c -> c.page("list", c.store.where("returns", r -> sellerShop(c, r.optInt("shopid"))
                && (r.optInt("id") == c.id("id") || r.optInt("oid") == c.id("id")), "ctime"), "ctime"));
        s.on("/shop/order/submit/ship", c -> sellerMove(c, 1, 2));
        s.on("/shop/order/submit/cancel", c -> sellerMove(c, 1, 10));
        s.on("/shop/order/submit/replyreturn", c -> returnMove(c, 21, c.i("act", 0) == 1 ? 22 : 23));
        s.on("/shop/order/submit/receivedreturn", c -> returnMove(c, 22, 24));
    }

    private static void seed(Store st) {
        // Their ids are the cat of a shop page's tab of that name (1 农药, 2 肥料, 3 种子).
        JSONObject pest = st.add("marketcats", o("id", 1, "name", "农药"));
        JSONObject fert = st.add("marketcats", o("id", 2, "name", "肥料"));
        // The goods of the contract shop, 13800000007's (ShopRoutes).
        int shop = 0;
        for (JSONObject s : st.table("shops")) {
            shop = s.optInt("uid") == 1006 ? s.optInt("id") : shop;
        }
        Object[][] goods = {
                {"多菌灵可湿性粉剂", "500克/袋", 18.0, pest}, {"吡虫啉", "100克/瓶", 12.5, pest},
                {"硫酸镁叶面肥", "1千克/袋", 9.9, fert}, {"复合肥 15-15-15", "40千克/袋", 130.0, fert},
        };
        long t = Store.now();
        for (int i = 0; i < goods.length; i++) {
            JSONObject g = st.add("goods", o("shopid", shop, "name", goods[i][0], "spec", goods[i][1], "specdetail", goods[i][1],
                    "subtitle", goods[i][1], "description", "正规厂家，包邮到村", "note", "", "unit", "件", "price", goods[i][2],
                    "rebate", 0, "stock", 100, "status", 0, "published", 1, "time", t - 86400L * i,
                    "cid", ((JSONObject) goods[i][3]).optInt("id")));
            J.put(g, "pics", List.of(UserRoutes.img("mg" + g.optInt("id"))));
        }
        st.add("addresses", o("uid", 1000, "contact", "张大叔", "tel", "13800000001", "province", "山东", "city", "潍坊",
                "district", "寿光市", "addr", "文家街道张家村", "lat", 36.88, "lng", 118.79, "isdef", 1));
    }

    /** The goods as the app reads them: the buyer's screens read the reward the seller sets as rebate. */
    static JSONObject goods(JSONObject g) {
        return J.with(g, "reward", g.optDouble("rebate"));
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
        List<String> deliverys = J.strings(c.s("deliverys"));
        JSONObject addr = c.store.find("addresses", c.id("addr", "addrid"));
        Map<Integer, JSONObject> orders = new LinkedHashMap<>();
        for (int i = 0; i < gids.size(); i++) {
            JSONObject g = c.store.find("goods", Integer.parseInt(gids.get(i)));
            if (g == null) {
                throw new ApiServer.Fail(1, "商品已下架");
            }
            int n = i < amounts.size() ? Integer.parseInt(amounts.get(i)) : 1;
            int delivery = i < deliverys.size() ? Integer.parseInt(deliverys.get(i)) : 1;
            JSONObject shop = c.store.find("shops", g.optInt("shopid"));
            JSONObject order = orders.computeIfAbsent(g.optInt("shopid"), k -> o("uid", uid, "state", 0, "ctime", Store.now(),
                    "shop", o("id", k, "name", shop == null ? "" : shop.optString("name"), "address", shop == null ? "" : shop.optString("address"),
                            "contact", shop == null ? "" : shop.optString("contact"), "phone", shop == null ? "" : shop.optString("phone")),
                    "lines", new org.json.JSONArray(), "money", 0.0, "fee", 0.0, "rebate", 0.0, "reward", 0.0, "count", 0,
                    "address", addr == null ? o() : addr, "delivery", delivery, "title", g.optString("name")));
            double money = J.cents(g.optDouble("price") * n);
            JSONObject line = o("goods", goods(g), "name", g.optString("name"), "price", g.optDouble("price"), "monet", money, "amount", n, "state", 0);
            order.optJSONArray("lines").put(store ? c.store.add("orderlines", line) : line);
            J.put(order, "fee", fee(shop, addr, order.optInt("delivery")));
            J.put(order, "money", J.cents(order.optDouble("money") + money));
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
        if (order.optInt("state") != from && !(to == 12 && order.optInt("state") == 1)) {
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
            // state 0 lists the goods on the shelf (to take off), 1 those off it (to put on).
            for (JSONObject g : c.store.where("goods", g -> g.optInt("shopid") == shop.optInt("id")
                    && (!c.has("state") || g.optInt("published", 1) == (c.s("state").equals("1") ? 0 : 1)), "time")) {
                out.add(goods(g));
            }
        }
        return out;
    }

    private static JSONObject sellerOwn(Call c, int id) {
        JSONObject g = c.store.find("goods", id);
        if (g == null || !sellerShop(c, g.optInt("shopid"))) {
            throw new ApiServer.Fail(1, "商品不存在");
        }
        return g;
    }

    /** Puts each of the goods sent (id=1041,1042) on or off the shelf. */
    private static JSONObject published(Call c, int on) {
        for (String id : J.strings(c.s("id", c.s("gid")))) {
            J.put(sellerOwn(c, Integer.parseInt(id)), "published", on);
        }
        return o("state", on);
    }

    /** Whether the shop is the logged-in user's. */
    private static boolean sellerShop(Call c, int shopId) {
        JSONObject shop = c.store.find("shops", shopId);
        return shop != null && shop.optInt("uid") == c.me().optInt("id");
    }

    private static JSONObject sellerOrder(Call c) {
        JSONObject order = c.store.find("orders", c.id("id"));
        if (order == null || !sellerShop(c, order.optJSONObject("shop").optInt("id"))) {
            throw new ApiServer.Fail(1, "订单不存在");
        }
        return order;
    }

    /** Moves an order of the seller's shop from state `from` to `to`. */
    private static JSONObject sellerMove(Call c, int from, int to) {
        JSONObject order = sellerOrder(c);
        if (order.optInt("state") != from) {
            throw new ApiServer.Fail(1, order.optInt("state") == 0 ? "订单未支付" : "订单状态已变化");
        }
        J.put(order, "state", to);
        return o("state", to);
    }

    /** Moves a return to the seller's shop (and its order line) from state `from` to `to`; a refusal keeps its feedback. */
    private static JSONObject returnMove(Call c, int from, int to) {
        JSONObject r = c.store.find("returns", c.id("id"));
        if (r == null || !sellerShop(c, r.optInt("shopid")) || r.optInt("state") != from) {
            throw new ApiServer.Fail(1, "退货单状态已变化");
        }
        J.put(r, "state", to);
        J.put(r, "feedback", c.s("feedback", r.optString("feedback")));
        J.put(c.store.find("orderlines", r.optInt("lid")), "state", to);
        return o("state", to);
    }

    /** Self pick-up (1) is free; delivery costs 5 yuan and 1 more for each started 50 km from the shop to the address. */
    private static double fee(JSONObject shop, JSONObject addr, int delivery) {
        if (delivery == 1 || shop == null || addr == null) {
            return 0;
        }
        double lat = shop.optDouble("lat", 0);
        double km = 111 * Math.hypot(lat - addr.optDouble("lat", 0), (shop.optDouble("lon", 0) - addr.optDouble("lng", 0)) * Math.cos(Math.toRadians(lat)));
        return 5 + Math.ceil(km / 50);
    }

    /** The user's balance; nothing pays money in, so it is what the store holds (0 unless a test sets it). */
    private static String balance(Call c) {
        return String.format(Locale.ROOT, "%.2f", c.me().optDouble("money", 0));
    }

    private static void checkPassword(Call c) {
        if (!c.s("pwd").equals(c.store.passwords.get(c.me().optString("phone")))) {
            throw new ApiServer.Fail(1, "支付密码错误");
        }
    }
}
