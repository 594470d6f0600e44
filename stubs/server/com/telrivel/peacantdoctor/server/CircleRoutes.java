package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The circle (quan): posts, their comments and likes, and the circle's messages (www.app.example/quan). */
final class CircleRoutes {

    private CircleRoutes() {
    }

    static void register(ApiServer s) {
        seed(s.store());
        s.on("/quan/latest", c -> c.page("list", posts(c, 0), "ctime"));
        s.on("/quan/usertopic", c -> c.page("list", posts(c, c.id("uid") != 0 ? c.id("uid") : c.me().optInt("id")), "ctime"));
        s.on("/quan/topic", c -> {
            JSONObject t = c.store.find("posts", c.id("id", "tid"));
            JSONObject out = c.page("comments", comments(c, t == null ? 0 : t.optInt("id")), "ctime");
            J.put(out, "topic", t == null ? o() : post(c, t));
            return out;
        });
        s.on("/quan/comments", c -> {
            int tid = c.id("tid", "id");
            List<JSONObject> all = comments(c, tid);
            // pn is the id of the last comment shown; the page goes on after it.
            int after = c.i("pn", 0);
            int from = 0;
            for (int i = 0; after > 0 && i < all.size(); i++) {
                if (all.get(i).optInt("id") == after) {
                    from = i + 1;
                }
            }
            List<JSONObject> rest = all.subList(from, all.size());
            JSONObject t = c.store.find("posts", tid);
            return o("comments", rest.subList(0, Math.min(rest.size(), c.rn())), "hasMore", rest.size() > c.rn(),
                    "topic", t == null ? o() : post(c, t));
        });
        s.on("/quan/msg/list", c -> c.page("list", c.store.where("quanmsgs", m -> m.optInt("ruid") == c.uid, "ctime"), "ctime"));
        s.on("/quan/submit/publish", c -> {
            JSONObject p = c.store.add("posts", o("uid", c.me().optInt("id"), "content", c.s("content"), "ctime", Store.now(),
                    "addr", c.s("addr", c.s("city") + c.s("district")), "category", c.i("category", 0)));
            QuestionRoutes.pics(c, p);
            return o("topic", post(c, p), "data", post(c, p));
        });
        s.on("/quan/submit/comment", c -> {
            JSONObject t = c.store.find("posts", c.id("tid"));
            if (t == null) {
                throw new ApiServer.Fail(1, "内容已删除");
            }
            JSONObject m = c.store.add("quancmts", o("tid", t.optInt("id"), "uid", c.me().optInt("id"), "content", c.s("content"), "ctime", Store.now()));
            notify(c, t, 1, c.s("content"));
            return o("comment", J.with(m, "authorInfo", UserRoutes.view(c.store, m.optInt("uid"))));
        });
        s.on("/quan/submit/zan", c -> {
            JSONObject t = c.store.find("posts", c.id("tid"));
            c.me();
            boolean on = !c.store.marked("zanp", c.uid, c.id("tid"));
            c.store.mark("zanp", c.uid, c.id("tid"), on);
            if (t != null && on) {
                notify(c, t, 2, "赞了你");
            }
            return o("zaned", on, "zcount", c.store.countMarks("zanp", c.id("tid")));
        });
    }

    private static void seed(Store st) {
        long t = Store.now();
        JSONObject p = st.add("posts", o("uid", 1000, "content", "今年的西红柿长势不错，晒晒我的大棚。", "ctime", t - 5000, "addr", "山东 寿光"));
        J.put(p, "picUrls", List.of(UserRoutes.img("p" + p.optInt("id"))));
        J.put(p, "picThumbs", List.of(UserRoutes.img("p" + p.optInt("id"))));
        st.add("posts", o("uid", 1003, "content", "新进了一批鸡苗，大家有什么好的防疫经验？", "ctime", t - 9000, "addr", "河北 保定",
                "picUrls", List.of(), "picThumbs", List.of()));
        st.add("quancmts", o("tid", p.optInt("id"), "uid", 1001, "content", "管理得很好！", "ctime", t - 4000));
        st.add("quanmsgs", o("ruid", 1000, "qid", p.optInt("id"), "content", "管理得很好！", "ctime", t - 4000, "mtype", 1,
                "stype", 1, "scontent", p.optString("content"), "spicThumb", "", "fuInfo", o("id", 1001, "name", "李专家")));
    }

    private static List<JSONObject> posts(Call c, int uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : c.store.where("posts", p -> uid == 0 || p.optInt("uid") == uid, "ctime")) {
            out.add(post(c, p));
        }
        return out;
    }

    private static JSONObject post(Call c, JSONObject p) {
        int id = p.optInt("id");
        List<JSONObject> zans = new ArrayList<>();
        for (JSONObject u : c.store.table("users")) {
            if (c.store.marked("zanp", u.optInt("id"), id)) {
                zans.add(UserRoutes.view(c.store, u.optInt("id")));
            }
        }
        return J.with(p, "authorInfo", UserRoutes.view(c.store, p.optInt("uid")), "rcount", comments(c, id).size(),
                "zcount", zans.size(), "zaned", c.store.marked("zanp", c.uid, id), "zanList", zans);
    }

    private static List<JSONObject> comments(Call c, int tid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("quancmts", m -> m.optInt("tid") == tid, null)) {
            out.add(0, J.with(m, "authorInfo", UserRoutes.view(c.store, m.optInt("uid"))));
        }
        return out;
    }

    /** A circle message to the post's author (mtype 1 comment, 2 like). */
    private static void notify(Call c, JSONObject post, int type, String text) {
        if (post.optInt("uid") != c.uid) {
            c.store.add("quanmsgs", o("ruid", post.optInt("uid"), "qid", post.optInt("id"), "content", text, "ctime", Store.now(),
                    "mtype", type, "stype", 1, "scontent", post.optString("content"), "spicThumb", "",
                    "fuInfo", UserRoutes.view(c.store, c.uid)));
        }
    }
}
