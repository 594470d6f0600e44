package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Users, login, register and SMS codes, profiles, follows, messages (www.apphost.example and friends).
 * The SMS code that /sms/code issues for a phone (printed, and Store.codeFor) is the one the login,
 * register and reset routes accept; a login binds the session (X-NONGID sid) to the user and answers
 * the user's token, which later requests carry in X-NONGYS.
 */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(ApiServer s) {
        seed(s.store());
        s.on("/entrance", c -> {
            JSONObject u = c.store.user(c.uid);
            JSONObject out = o("token", u == null ? "" : u.optString("token"), "ver", "1",
                    "ver_content", "", "downloadUrl", "http://www.apphost.example/h5/download",
                    "adu", "http://www.apphost.example/h5/download", "event", o());
            if (u != null) {
                J.put(out, "userinfo", self(c.store, u.optInt("id")));
            }
            return out;
        });
        s.on("/user/info", c -> o("userinfo", self(c.store, c.me().optInt("id"))));
        s.on("/sms/code", c -> {
            if (c.phone().length() < 11) {
                throw new ApiServer.Fail(1, "手机号码不正确");
            }
            c.store.issueCode(c.phone());
            return o();
        });
        s.on("/user/check/phone", c -> c.store.userByPhone(c.phone()) != null
                ? o("errNo", 1, "errmsg", "该手机号已注册，请直接登录") : o());
        s.on("/user/submit/login", UserRoutes::login);
        s.on("/user/submit/smscodelogin", UserRoutes::login);
        s.on("/user/submit/reg", c -> {
            checkCode(c);
            if (c.store.userByPhone(c.phone()) != null) {
                throw new ApiServer.Fail(1, "该手机号已注册");
            }
            JSONObject u = newUser(c.store, "农友" + c.phone().substring(c.phone().length() - 4), c.phone(), 1, "");
            c.store.passwords.put(c.phone(), c.s("pwd"));
            return loggedIn(c, u);
        });
        s.on("/user/sns/bindphone", c -> {
            JSONObject u = c.me();
            JSONObject registered = c.store.userByPhone(c.phone());
            // A registered phone is bound with its password: the session goes to that account.
            if (registered != null) {
                if (!c.s("pwd").equals(c.store.passwords.get(c.phone()))) {
                    throw new ApiServer.Fail(1, "密码错误");
                }
                return loggedIn(c, registered);
            }
            checkCode(c);
            J.put(u, "phone", c.phone());
            c.store.passwords.put(c.phone(), c.s("pwd"));
            return loggedIn(c, u);
        });
        s.on("/user/submit/resetpwd", c -> {
            checkCode(c);
            if (c.store.userByPhone(c.phone()) == null) {
                throw new ApiServer.Fail(1, "该手机号未注册");
            }
            c.store.passwords.put(c.phone(), c.s("newpwd", c.s("pwd")));
            return loggedIn(c, c.store.userByPhone(c.phone()));
        });
        // Sign-in through WeChat or QQ is not rebuilt: their SDK stand-ins never hand over an account.
        s.on("/user/sns/qq", c -> o("errNo", 1, "errmsg", "暂不支持QQ登录"));
        s.on("/user/sns/weixin", c -> o("errNo", 1, "errmsg", "暂不支持微信登录"));
        s.on("/user/submit/updateinfo", c -> {
            JSONObject u = c.me();
            for (String k : new String[]{"name", "intro", "express", "haunt", "portrait"}) {
                if (c.has(k)) {
                    J.put(u, k, c.s(k));
                }
            }
            if (c.has("sex")) {
                J.put(u, "sex", c.i("sex", 0));
            }
            portrait(c, u);
            return o("userinfo", self(c.store, u.optInt("id")));
        });
        s.on("/user/submit/fillinfo", c -> {
            JSONObject u = c.me();
            if (c.has("name")) {
                J.put(u, "name", c.s("name"));
            }
            if (c.has("urole")) {
                J.put(u, "urole", o("k", c.i("urole", 1), "v", c.i("urole", 1) == 2 ? "专家" : "种植户"));
            }
            if (c.has("gzzuowu")) {
                J.put(u, "gzzuowu", MiscRoutes.crops(J.strings(c.s("gzzuowu"))));
            }
            portrait(c, u);
            return o("userinfo", self(c.store, u.optInt("id")));
        });
        s.on("/user/submit/applyexpert", c -> {
            JSONObject u = c.me();
            J.put(u, "expertinfo", o("state", 1, "name", c.s("name"), "intro", c.s("intro"),
                    "plants", MiscRoutes.crops(J.strings(c.s("plants"))), "etInfo", o("k", c.i("experttype", 1), "v", "农技专家"),
                    "ufield", o("k", c.i("ufield", 1), "v", "种植"), "idcardimgUrl", c.store.urlOf(c.s("idcardimg")),
                    "idcardimg2Url", c.store.urlOf(c.s("idcardimg2")), "qualificationUrl", c.store.urlOf(c.s("qualification"))));
            return o();
        });
        s.on("/user/expertinfo", c -> {
            JSONObject u = c.me();
            JSONObject info = u.optJSONObject("expertinfo");
            return o("userinfo", view(c.store, u.optInt("id")), "expertinfo", info != null ? info
                    : o("state", 0, "name", u.optString("name"), "intro", u.optString("intro"),
                    "etInfo", o("k", 1, "v", "农技专家"), "ufield", o("k", 1, "v", "种植"), "plants", u.optJSONArray("gzzuowu")));
        });
        ApiServer.Handler trends = c -> {
            int uid = c.id("uid", "id");
            uid = uid != 0 ? uid : c.me().optInt("id");
            final int who = uid;
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject q : c.store.where("questions", r -> r.optInt("uid") == who, "sendtime")) {
                items.add(o("item_type", 1, "typetitle", "提了问题", "createtime", q.optLong("sendtime"),
                        "userinfo", view(c.store, who), "question", QuestionRoutes.question(c, q), "reply", o()));
            }
            for (JSONObject r : c.store.where("replies", r -> r.optInt("uid") == who, "replytime")) {
                JSONObject q = c.store.find("questions", r.optInt("qid"));
                if (q != null) {
                    items.add(o("item_type", 1, "typetitle", "回答了问题", "createtime", r.optLong("replytime"),
                            "userinfo", view(c.store, who), "question", QuestionRoutes.question(c, q), "reply", QuestionRoutes.reply(c, r)));
                }
            }
            items.sort((a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime")));
            JSONObject out = c.page("trends", items, "createtime");
            J.put(out, "userinfo", view(c.store, who));
            J.put(out, "info", view(c.store, who));
            return out;
        };
        s.on("/user/trends", trends);
        s.on("/user/expertinfo2", trends);
        s.on("/user/getbycode", c -> {
            JSONObject u = byCode(c);
            if (u == null) {
                throw new ApiServer.Fail(1, "邀请码不存在");
            }
            return o("info", view(c.store, u.optInt("id")), "userinfo", view(c.store, u.optInt("id")));
        });
        s.on("/user/submit/vcode", c -> {
            JSONObject me = c.me();
            JSONObject inviter = byCode(c);
            if (inviter == null || inviter == me) {
                throw new ApiServer.Fail(1, "邀请码不存在");
            }
            J.put(me, "vcode", inviter.optString("mycode"));
            return o("userinfo", self(c.store, me.optInt("id")));
        });
        s.on("/user/location/update", c -> {
            JSONObject u = c.me();
            for (String k : new String[]{"province", "city", "district"}) {
                J.put(u, k, c.s(k));
            }
            J.put(u, "latitude", c.d("latitude", 0));
            J.put(u, "longitude", c.d("longitude", 0));
            return o("userinfo", self(c.store, u.optInt("id")));
        });
        s.on("/user/popular", c -> c.after("list", friends(c, c.store.where("users", u -> u.optInt("utype") == 2, null))));
        s.on("/user/sign/detail", c -> {
            c.me();
            List<JSONObject> days = new ArrayList<>();
            int signed = c.store.marksOf("signday", c.uid).size();
            for (int d = 1; d <= 7; d++) {
                days.add(o("id", d, "title", "第" + d + "天", "bonus", d * 5, "status", d <= signed ? 1 : 0));
            }
            return o("list", days);
        });
        // The follows and fans of the user sent (uid), the logged-in user's when none is sent.
        s.on("/friends/followed", c -> c.after("list", users(c, c.store.marksOf("followuser", c.id("uid") != 0 ? c.id("uid") : c.me().optInt("id")))));
        s.on("/friends/fans", c -> {
            int who = c.id("uid") != 0 ? c.id("uid") : c.me().optInt("id");
            List<JSONObject> fans = new ArrayList<>();
            for (JSONObject u : c.store.where("users", f -> c.store.marked("followuser", f.optInt("id"), who), null)) {
                fans.add(J.with(view(c.store, u.optInt("id")), "rel", rel(c, u.optInt("id"))));
            }
            return c.after("list", fans);
        });
        s.on("/friends/invited", c -> {
            JSONObject inviter = c.store.user(c.id("uid") != 0 ? c.id("uid") : c.me().optInt("id"));
            String code = inviter == null ? "-" : inviter.optString("mycode");
            return c.after("list", friends(c, c.store.where("users", u -> code.equalsIgnoreCase(u.optString("vcode")), null)));
        });
        // One entry per phone sent, in order: the account with that phone, or none (rel 0).
        s.on("/friends/submit/contacts", c -> {
            c.me();
            List<JSONObject> out = new ArrayList<>();
            for (String phone : c.phone().split(",")) {
                JSONObject u = c.store.userByPhone(phone.trim());
                out.add(u == null ? o("id", 0, "rel", 0) : J.with(view(c.store, u.optInt("id")), "rel", rel(c, u.optInt("id"))));
            }
            return o("data", out);
        });
        s.on("/friends/submit/follow", c -> follow(c, true));
        s.on("/friends/submit/unfollow", c -> follow(c, false));
        s.on("/help/submit/share", c -> {
            c.store.add("shares", o("uid", c.uid, "url", c.s("url"), "ctime", Store.now()));
            return o();
        });
        s.on("/user/feedback", c -> {
            c.store.add("feedback", o("uid", c.uid, "content", c.s("content"), "ctime", Store.now()));
            return o();
        });
        // A user's messages and the broadcast ones (ruid 0) that the user has not cleared.
        s.on("/usermsg/all", c -> c.page("list", c.store.where("messages", m -> m.optInt("ruid") == c.uid
                || m.optInt("ruid") == 0 && !c.store.marked("msgclear", c.uid, m.optInt("id")), "ctime"), "ctime"));
        s.on("/usermsg/clear", c -> {
            int me = c.me().optInt("id");
            c.store.table("messages").removeIf(m -> m.optInt("ruid") == me);
            for (JSONObject m : c.store.where("messages", m -> m.optInt("ruid") == 0, null)) {
                c.store.mark("msgclear", me, m.optInt("id"), true);
            }
            return o();
        });
        s.on("/sms/list", c -> c.page("list", c.store.where("sms", m -> m.optInt("uid") == c.me().optInt("id"), "ctime"), "ctime"));
        s.on("/sms/send", c -> {
            c.store.add("sms", o("uid", c.me().optInt("id"), "receiver", c.s("receiver", c.s("phone")),
                    "content", c.s("content"), "ctime", Store.now()));
            return o();
        });
        s.on("/sms/del", c -> {
            c.store.remove("sms", c.id("id"));
            return o();
        });
        // Admin routes: block a user (btime days, -1 or -2 for ever), delete a question, reply,
        // circle post (delquan) or circle comment (delquanc).
        s.on("/user/admin/block", c -> {
            admin(c);
            JSONObject u = c.store.user(c.id("id", "uid"));
            if (u == null) {
                throw new ApiServer.Fail(1, "用户不存在");
            }
            int days = c.i("btime", 0);
            J.put(u, "blocked", days > 0 ? Store.now() + days * 86400L : Long.MAX_VALUE);
            J.put(u, "bcontent", c.s("bcontent"));
            return o();
        });
        String[][] deletes = {{"/user/admin/delq", "questions"}, {"/user/admin/delr", "replies"},
                {"/user/admin/delquan", "posts"}, {"/user/admin/delquanc", "quancmts"}};
        for (String[] d : deletes) {
            s.on(d[0], c -> {
                admin(c);
                c.store.remove(d[1], c.id("id", "qid"));
                return o();
            });
        }
    }

    static String img(String name) {
        return "http://static.example/img/" + name + ".png";
    }

    static JSONObject newUser(Store st, String name, String phone, int utype, String intro) {
        JSONObject u = st.add("users", o("name", name, "phone", phone, "utype", utype, "experttype", utype == 2 ? 1 : 0,
                "hasExpert", utype == 2, "urole", o("k", utype, "v", utype == 2 ? "专家" : "种植户"), "intro", intro,
                "express", "", "haunt", "", "sex", 1, "score", 100, "level", 1, "exp", "10", "area", "山东 寿光",
                "province", "山东", "city", "潍坊", "district", "寿光市", "gzzuowu", MiscRoutes.crops(List.of("xihongshi"))));
        int id = u.optInt("id");
        J.put(u, "portraitUrl", img("u" + id));
        J.put(u, "portraitThumb", img("u" + id));
        J.put(u, "portrait", "u" + id);
        J.put(u, "mycode", "NY" + id);
        J.put(u, "token", "tk" + Long.toHexString(st.random.nextLong() & Long.MAX_VALUE));
        return u;
    }

    private static void seed(Store st) {
        newUser(st, "张大叔", "13800000001", 1, "种了二十年大棚蔬菜");
        newUser(st, "李专家", "13800000002", 2, "蔬菜病虫害防治专家");
        newUser(st, "王农技", "13800000003", 2, "县农技站果树技术员");
        newUser(st, "赵大姐", "13800000004", 1, "养殖户，养鸡三千只");
        // A paid-service user, a contracted expert who buys supplies (tdrole 1: the buyer store), a
        // contract shop's manager (tdrole 2: the shop manager) and an admin.
        J.put(newUser(st, "陈师傅", "13800000005", 1, "特约服务用户"), "spuser", true);
        J.put(J.put(newUser(st, "周专家", "13800000006", 2, "特约专家"), "spexpert", true), "tdrole", 1);
        J.put(newUser(st, "吴老板", "13800000007", 1, "合约农资店店主"), "tdrole", 2);
        J.put(newUser(st, "管理员", "13800000008", 1, "农医生管理员"), "isAdmin", true);
        for (JSONObject u : st.table("users")) {
            st.passwords.put(u.optString("phone"), "123456");
        }
        st.add("messages", o("ruid", 0, "type", 1, "status", 0, "title", "欢迎使用农医生", "summary", "有问题随时提问，专家来解答",
                "content", "有问题随时提问，专家来解答", "url", "", "ctime", Store.now() - 3600));
        st.add("sms", o("uid", 1000, "receiver", "13800000004", "content", "明天上午到大棚看苗", "ctime", Store.now() - 7200));
    }

    /** The user as the models read it (counters worked out from the store; token left out). */
    static JSONObject view(Store st, int uid) {
        JSONObject u = st.user(uid);
        if (u == null) {
            return o("id", 0, "name", "");
        }
        JSONObject v = J.copy(u);
        v.remove("token");
        v.remove("phone");
        v.remove("expertinfo");
        J.put(v, "qcount", st.where("questions", q -> q.optInt("uid") == uid, null).size());
        J.put(v, "rcount", st.where("replies", r -> r.optInt("uid") == uid, null).size());
        J.put(v, "adoptednum", st.where("questions", q -> q.optInt("uid") == uid && q.optInt("adopted") > 0, null).size());
        J.put(v, "quanzicount", st.where("posts", p -> p.optInt("uid") == uid, null).size());
        J.put(v, "fanscount", st.countMarks("followuser", uid));
        J.put(v, "followcount", st.marksOf("followuser", uid).size());
        J.put(v, "loginDays", st.marksOf("signday", uid).size());
        return v;
    }

    /** The logged-in user's own record (with the phone). */
    static JSONObject self(Store st, int uid) {
        JSONObject u = st.user(uid);
        return u == null ? view(st, uid) : J.with(view(st, uid), "phone", u.optString("phone"));
    }

    private static List<JSONObject> users(Call c, List<String> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids) {
            if (c.store.user(Integer.parseInt(id)) != null) {
                out.add(J.with(view(c.store, Integer.parseInt(id)), "followed", 1, "rel", rel(c, Integer.parseInt(id))));
            }
        }
        return out;
    }

    private static List<JSONObject> friends(Call c, List<JSONObject> users) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users) {
            int id = u.optInt("id");
            out.add(J.with(view(c.store, id), "rel", rel(c, id),
                    "followed", c.store.marked("followuser", c.uid, id) ? 1 : 0, "tag", u.optString("intro"), "group", "推荐"));
        }
        return out;
    }

    private static JSONObject follow(Call c, boolean on) {
        int me = c.me().optInt("id");
        int uid = c.id("uid", "id");
        if (c.store.user(uid) == null) {
            throw new ApiServer.Fail(1, "用户不存在");
        }
        c.store.mark("followuser", me, uid, on);
        return o("followed", on ? 1 : 0, "rel", rel(c, uid));
    }

    /** The follow relation as the user cards read it: 1 none, 2 I follow, 3 follows me, 4 both. */
    static int rel(Call c, int uid) {
        boolean mine = c.store.marked("followuser", c.uid, uid);
        boolean theirs = c.store.marked("followuser", uid, c.uid);
        return mine && theirs ? 4 : mine ? 2 : theirs ? 3 : 1;
    }

    /** A portrait param (an uploaded key, or a URL) to the user's portrait URLs. */
    private static void portrait(Call c, JSONObject u) {
        if (c.has("portrait") && !c.s("portrait").trim().isEmpty()) {
            J.put(u, "portrait", c.s("portrait"));
            J.put(u, "portraitUrl", c.s("portrait").startsWith("http") ? c.s("portrait") : c.store.urlOf(c.s("portrait")));
            J.put(u, "portraitThumb", u.optString("portraitUrl"));
        }
    }

    /** The user whose invite code (mycode) is the code param; null when none. */
    private static JSONObject byCode(Call c) {
        for (JSONObject u : c.store.table("users")) {
            if (u.optString("mycode").equalsIgnoreCase(c.s("code").trim())) {
                return u;
            }
        }
        return null;
    }

    private static void admin(Call c) {
        if (!c.me().optBoolean("isAdmin")) {
            throw new ApiServer.Fail(1, "没有权限");
        }
    }

    private static void checkCode(Call c) {
        String code = c.store.codeFor(c.phone());
        if (code == null || !code.equals(c.s("code").trim())) {
            throw new ApiServer.Fail(1, "验证码错误");
        }
    }

    /** Password login, or SMS-code login (which makes the account when the phone is new). */
    private static JSONObject login(Call c) {
        String phone = c.phone();
        JSONObject u = c.store.userByPhone(phone);
        if (c.has("code")) {
            checkCode(c);
            if (u == null) {
                u = newUser(c.store, "农友" + phone.substring(Math.max(0, phone.length() - 4)), phone, 1, "");
            }
        } else if (u == null || !c.s("pwd").equals(c.store.passwords.get(phone))) {
            throw new ApiServer.Fail(1, "手机号或密码错误");
        }
        if (u.optLong("blocked") > Store.now()) {
            throw new ApiServer.Fail(1, "该账号已被封禁");
        }
        return loggedIn(c, u);
    }

    private static JSONObject loggedIn(Call c, JSONObject u) {
        c.login(u.optInt("id"));
        c.store.codes.remove(u.optString("phone"));
        return o("userinfo", self(c.store, u.optInt("id")), "token", u.optString("token"), "exist", 1);
    }
}
