package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONArray;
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
            // pn is the number of comments shown (oldest first); the page goes on after them.
            int from = Math.min(all.size(), Math.max(0, c.i("pn", 0)));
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
            notify(c, t, 0, c.s("content"));
            return o("comment", J.with(m, "authorInfo", UserRoutes.view(c.store, m.optInt("uid"))));
        });
        s.on("/quan/submit/zan", c -> {
            JSONObject t = c.store.find("posts", c.id("tid"));
            c.me();
            if (t == null) {
                throw new ApiServer.Fail(1, "内容已删除");
            }
            // A like stays: a second one is refused and changes nothing.
            if (!c.store.mark("zanp", c.uid, c.id("tid"), true)) {
                throw new ApiServer.Fail(1, "你已经赞过了");
            }
            notify(c, t, 1, "赞了你");
            return o("zaned", true, "zcount", c.store.countMarks("zanp", c.id("tid")));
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
        st.add("quanmsgs", o("ruid", 1000, "qid", p.optInt("id"), "content", "管理得很好！", "ctime", t - 4000, "mtype", 0,
                "stype", 1, "scontent", p.optString("content"), "spicThumb", UserRoutes.img("p" + p.optInt("id")),
                "fuInfo", o("id", 1001, "name", "李专家")));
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

    /**
     * A circle message to the post's author, as QuanMsgCardView reads it: mtype 0 a comment (its
     * text shown), 1 a like (an icon); stype 1 the post shown by its first picture, 0 by its text.
     */
    private static void notify(Call c, JSONObject post, int type, String text) {
        if (post.optInt("uid") != c.uid) {
            JSONArray thumbs = post.optJSONArray("picThumbs");
            boolean pic = thumbs != null && thumbs.length() > 0;
            c.store.add("quanmsgs", o("ruid", post.optInt("uid"), "qid", post.optInt("id"), "content", text, "ctime", Store.now(),
                    "mtype", type, "stype", pic ? 1 : 0, "scontent", post.optString("content"), "spicThumb", pic ? thumbs.optString(0) : "",
                    "fuInfo", UserRoutes.view(c.store, c.uid)));
        }
    }
}
