package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Articles, their comments and replies, likes and favourites (www.app-host.example/article). */
final class ArticleRoutes {

    private ArticleRoutes() {
    }

    static void register(ApiServer s) {
        seed(s.store());
        s.on("/article/list", c -> c.page("list", articles(c), "ctime"));
        s.on("/article/info", c -> {
            JSONObject a = c.store.find("articles", c.id("id", "articleid"));
            return o("data", a == null ? o() : article(c, a));
        });
        s.on("/article/favolist", c -> {
            List<JSONObject> favs = new ArrayList<>();
            for (JSONObject a : c.store.where("articles", a -> c.store.marked("favoa", c.uid, a.optInt("id")), "ctime")) {
                favs.add(article(c, a));
            }
            JSONObject out = c.page("favolist", favs, "ctime");
            J.put(out, "list", out.optJSONArray("favolist"));
            return out;
        });
        s.on("/article/submit/addfavo", c -> {
            c.me();
            c.store.mark("favoa", c.uid, c.id("articleid", "id"), true);
            return o();
        });
        s.on("/article/submit/delfavo", c -> {
            c.me();
            c.store.mark("favoa", c.uid, c.id("articleid", "id"), false);
            return o();
        });
        s.on("/article/submit/zan", c -> {
            c.me();
            int id = c.id("articleid", "id");
            c.store.mark("zana", c.uid, id, true);
            return o("zancount", c.store.countMarks("zana", id));
        });
        s.on("/article/submit/zancmt", c -> {
            c.me();
            int id = c.id("cmtid", "id");
            c.store.mark("zanac", c.uid, id, true);
            return o("zancount", c.store.countMarks("zanac", id));
        });
        s.on("/article/comments", c -> {
            int aid = c.id("articleid", "id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : c.store.where("articlecmts", m -> m.optInt("articleid") == aid && m.optInt("cmtid") == 0, "ctime")) {
                out.add(comment(c, m));
            }
            return c.page("list", out, "ctime");
        });
        s.on("/article/cmtinfo", c -> {
            JSONObject m = c.store.find("articlecmts", c.id("cmtid"));
            return o("info", m == null ? o() : comment(c, m), "list", retweets(c, c.id("cmtid")));
        });
        s.on("/article/cmtreplies", c -> c.page("list", retweets(c, c.id("cmtid")), null));
        s.on("/article/submit/comment", c -> {
            // cmtid names the comment or the reply answered; a reply keeps its thread's comment as
            // cmtid and the reply it answers as replyto.
            JSONObject to = c.store.find("articlecmts", c.id("cmtid"));
            int thread = to == null ? 0 : to.optInt("cmtid") != 0 ? to.optInt("cmtid") : to.optInt("id");
            JSONObject m = c.store.add("articlecmts", o("articleid", c.id("articleid"), "cmtid", thread,
                    "replyto", to != null && to.optInt("cmtid") != 0 ? to.optInt("id") : 0,
                    "uid", c.me().optInt("id"), "content", c.s("content"), "ctime", Store.now()));
            return o("data", comment(c, m), "info", comment(c, m));
        });
    }

    private static void seed(Store st) {
        long t = Store.now();
        String[][] as = {
                {"春季大棚番茄管理要点", "温度、水肥和病害预防，一文讲清楚。"},
                {"小麦条锈病的识别与防治", "发病初期及时喷药，控制病害蔓延。"},
                {"蛋鸡夏季饲养管理", "防暑降温、饮水充足，保持产蛋率。"},
                {"果树冬剪的几个误区", "剪得越狠越好吗？听听专家怎么说。"},
        };
        for (int i = 0; i < as.length; i++) {
            JSONObject a = st.add("articles", o("title", as[i][0], "summary", as[i][1], "ctime", t - 86400L * (i + 1)));
            J.put(a, "img", UserRoutes.img("a" + a.optInt("id")));
            if (i == 0) {
                JSONObject m = st.add("articlecmts", o("articleid", a.optInt("id"), "cmtid", 0, "uid", 1000,
                        "content", "写得很实用，收藏了。", "ctime", t - 3600));
                st.add("articlecmts", o("articleid", a.optInt("id"), "cmtid", m.optInt("id"), "uid", 1001,
                        "content", "有问题可以在问答里问我。", "ctime", t - 1800));
            }
        }
    }

    /** All articles, newest first, as ArticleModel reads them. */
    static List<JSONObject> articles(Call c) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : c.store.where("articles", null, "ctime")) {
            out.add(article(c, a));
        }
        return out;
    }

    static JSONObject article(Call c, JSONObject a) {
        int id = a.optInt("id");
        return J.with(a, "cmtcount", c.store.where("articlecmts", m -> m.optInt("articleid") == id, null).size(),
                "zancount", c.store.countMarks("zana", id), "isfavo", c.store.marked("favoa", c.uid, id) ? 1 : 0,
                "url", "http://www.app-host.example/article?id=" + id);
    }

    private static JSONObject comment(Call c, JSONObject m) {
        int id = m.optInt("id");
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject r : c.store.where("articlecmts", r -> r.optInt("cmtid") == id, "ctime")) {
            replies.add(J.with(r, "uinfo", UserRoutes.view(c.store, r.optInt("uid"))));
        }
        return J.with(m, "uinfo", UserRoutes.view(c.store, m.optInt("uid")), "zancount", c.store.countMarks("zanac", id),
                "replycount", replies.size(), "replies", replies);
    }

    private static List<JSONObject> retweets(Call c, int cmtid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : c.store.where("articlecmts", r -> r.optInt("cmtid") == cmtid, "ctime")) {
            // The reply's own fields at the top, and the reply it answers (if any) as "reply".
            JSONObject row = J.with(r, "uinfo", UserRoutes.view(c.store, r.optInt("uid")));
            JSONObject to = c.store.find("articlecmts", r.optInt("replyto"));
            if (to != null) {
                J.put(row, "reply", J.with(to, "uinfo", UserRoutes.view(c.store, to.optInt("uid"))));
            }
            out.add(row);
        }
        return out;
    }
}
