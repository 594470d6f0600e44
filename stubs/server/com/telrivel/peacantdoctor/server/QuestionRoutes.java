package com.telrivel.peacantdoctor.server;

// Part of the stand-in for the app's API server (see ApiServer).

import static com.telrivel.peacantdoctor.server.J.o;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Questions, replies (an answer and the chat under it), comments and disagreements, likes, follows,
 * favourites, snippets and the paid-question screens (www.service.example and the other hosts that
 * serve /question, /payquestion, /snippet).
 */
final class QuestionRoutes {

    private QuestionRoutes() {
    }

    static void register(ApiServer s) {
        seed(s.store());
        // The main screen's tabs, the mine tabs and the other question lists.
        s.on("/question/ai", c -> questions(c, null));
        s.on("/question/loc", c -> questions(c, null));
        s.on("/question/ny12316", c -> questions(c, q -> q.optInt("uid") != c.uid));
        s.on("/question/related", c -> questions(c, q -> q.optInt("id") != c.id("qid", "id")));
        s.on("/question/interested", c -> questions(c, q -> interested(c, q)));
        s.on("/question/tag", c -> questions(c, q -> q.optInt("category") == c.i("cid", 1)));
        s.on("/question/zero", c -> questions(c, q -> replies(c, q.optInt("id")).isEmpty()));
        s.on("/question/quanzi", c -> questions(c, q -> c.store.marked("followuser", c.uid, q.optInt("uid"))));
        s.on("/question/visited", c -> questions(c, q -> c.store.marked("visit", c.uid, q.optInt("id"))));
        // QuestionListActivity's followquestion, expertquestion, adoptreply, adoptedreply and usergood lists send pn
        // as the number of questions they show.
        s.on("/question/followquestion", c -> c.after("list", list(c, q -> c.store.marked("followq", c.uid, q.optInt("id")))));
        s.on("/question/userquestions", c -> questions(c, q -> q.optInt("uid") == who(c)));
        s.on("/question/expertquestion", c -> c.after("list", list(c, q -> q.optInt("uid") == who(c))));
        s.on("/question/userreplied", c -> questions(c, q -> repliedBy(c, q, who(c))));
        s.on("/question/adoptreply", c -> c.after("list", list(c, q -> q.optInt("uid") == who(c) && q.optInt("adopted") > 0)));
        s.on("/question/adoptedreply", c -> c.after("list", list(c, q -> adoptedFrom(c, q, who(c)))));
        s.on("/question/usergood", c -> c.after("list", list(c, q -> adoptedFrom(c, q, who(c)))));
        s.on("/user/qfavo", c -> J.with(questions(c, q -> c.store.marked("favq", c.uid, q.optInt("id"))), "favolist",
                J.a(list(c, q -> c.store.marked("favq", c.uid, q.optInt("id"))))));
        s.on("/question/androidrecmd2", c -> pairs(c, r -> true));
        for (String p : new String[]{"/question/userreply", "/question/userhotreply", "/question/expertreply", "/question/userreplies", "/question/myreplies"}) {
            s.on(p, c -> pairs(c, r -> r.optInt("uid") == who(c)));
        }
        s.on("/question/followreply", c -> pairs(c, r -> c.store.marked("followr", c.uid, r.optInt("id"))));
        s.on("/question/detail3", c -> {
            JSONObject q = c.store.find("questions", c.id("qid", "id"));
            if (q == null) {
                return o("question", o(), "replies", List.of());
            }
            c.store.mark("visit", c.uid, q.optInt("id"), true);
            List<JSONObject> rs = replyViews(c, q.optInt("id"));
            JSONObject best = c.store.find("replies", q.optInt("adopted"));
            JSONObject out = c.page("replies", rs, "replytime");
            J.put(out, "question", question(c, q));
            J.put(out, "bestReply", best == null ? o() : reply(c, best));
            J.put(out, "prereplytime", out.optLong("pretime"));
            return out;
        });
        s.on("/question/replies", c -> {
            JSONObject out = c.page("replies", replyViews(c, c.id("qid")), "replytime");
            J.put(out, "prereplytime", out.optLong("pretime"));
            return out;
        });
        s.on("/question/comments", c -> {
            int rid = c.id("rid");
            int dis = c.i("disapproval", 0);
            List<JSONObject> cs = new ArrayList<>();
            for (JSONObject m : c.store.where("comments", m -> m.optInt("rid") == rid && m.optInt("disapproval") == dis, "ctime")) {
                cs.add(comment(c, m));
            }
            if ("asc".equals(c.s("order"))) {
                // Oldest first; the time cursor (pretime) keeps the comments after it.
                Collections.reverse(cs);
                cs.removeIf(m -> m.optLong("ctime") <= c.l("pretime", 0));
                JSONObject out = c.page("data", cs, null);
                J.put(out, "time", cs.isEmpty() ? c.l("pretime", 0) : cs.get(Math.min(cs.size(), c.rn()) - 1).optLong("ctime"));
                return merge(out, replyState(c, rid));
            }
            JSONObject out = c.page("data", cs, "ctime");
            J.put(out, "time", out.optLong("pretime"));
            return merge(out, replyState(c, rid));
        });
        s.on("/question/chatn", c -> {
            JSONObject r = replyOf(c, c.id("qid"), c.id("ruid"));
            if (r == null) {
                return o("asker", o(), "replier", o(), "list", List.of());
            }
            JSONObject q = c.store.find("questions", r.optInt("qid"));
            List<JSONObject> chats = new ArrayList<>();
            chats.add(o("id", r.optInt("id"), "uid", r.optInt("uid"), "rid", r.optInt("id"), "content", r.optString("content"),
                    "sendtime", r.optLong("replytime"), "picUrls", r.optJSONArray("picUrls"), "picThumbs", r.optJSONArray("picThumbs")));
            chats.addAll(c.store.where("chats", m -> m.optInt("rid") == r.optInt("id"), null));
            chats.sort((a, b) -> Long.compare(a.optLong("sendtime"), b.optLong("sendtime")));
            return o("asker", UserRoutes.view(c.store, q == null ? 0 : q.optInt("uid")),
                    "replier", UserRoutes.view(c.store, r.optInt("uid")), "list", chats, "hasMore", false);
        });

        // Asking, editing and removing questions.
        s.on("/question/submit/create", c -> {
            JSONObject q = c.store.add("questions", o("uid", c.me().optInt("id"), "sendtime", Store.now()));
            edit(c, q);
            J.put(q, "category", c.i("category", 0));
            J.put(q, "plants", MiscRoutes.crops(J.strings(c.s("plants"))));
            J.put(q, "qtags", MiscRoutes.tags(J.strings(c.s("qtags"))));
            return o("question", question(c, q));
        });
        s.on("/question/submit/modify", c -> {
            JSONObject q = own(c, "questions", c.id("qid", "id"));
            edit(c, q);
            return o("question", question(c, q));
        });
        s.on("/question/submit/extra", c -> {
            JSONObject q = own(c, "questions", c.id("qid"));
            for (String k : new String[]{"area", "crop", "weather", "deed"}) {
                J.put(q, k, c.s(k));
            }
            J.put(q, "plantmode", c.i("plantmode", 0));
            J.put(q, "scope", c.i("scope", 0));
            return o("question", question(c, q));
        });
        for (String p : new String[]{"/question/submit/delq", "/question/del"}) {
            s.on(p, c -> {
                own(c, "questions", c.id("id", "qid"));
                c.store.remove("questions", c.id("id", "qid"));
                return o();
            });
        }
        s.on("/question/submit/resolve", c -> {
            J.put(own(c, "questions", c.id("qid")), "qstatus", 1);
            return o();
        });
        // A replier asks the asker for more details (keys: area,crop,...): the question shows its extra row.
        s.on("/question/submit/needs", c -> {
            c.me();
            JSONObject q = c.store.find("questions", c.id("qid"));
            if (q == null) {
                throw new ApiServer.Fail(1, "问题已删除");
            }
            J.put(q, "needs", J.strings(c.s("keys")));
            J.put(q, "showextra", J.strings(c.s("keys")).isEmpty() ? 0 : 1);
            return o();
        });
        // A saved template answer goes among the expert's snippets, where the template picker reads it.
        s.on("/question/submit/savedraft", c -> o("id", c.store.add("snippets", o("uid", c.me().optInt("id"), "content", c.s("content"))).optInt("id")));

        // Answers: a new answer is the first message of a reply; later ones are its chat.
        s.on("/question/submit/sendchatmsg", c -> {
            JSONObject me = c.me();
            JSONObject q = c.store.find("questions", c.id("qid"));
            if (q == null) {
                throw new ApiServer.Fail(1, "问题已删除");
            }
            boolean asker = q.optInt("uid") == me.optInt("id");
            JSONObject r = replyOf(c, q.optInt("id"), asker ? c.id("ruid") : me.optInt("id"));
            if (r == null && asker) {
                throw new ApiServer.Fail(1, "没有这个回答");
            }
            if (r == null) {
                r = c.store.add("replies", o("qid", q.optInt("id"), "uid", me.optInt("id"), "replytime", Store.now()));
                pics(c, r);
                J.put(r, "content", c.s("content"));
            } else {
                JSONObject m = c.store.add("chats", o("rid", r.optInt("id"), "qid", q.optInt("id"), "uid", me.optInt("id"),
                        "content", c.s("content"), "sendtime", Store.now()));
                pics(c, m);
            }
            return o("reply", reply(c, r));
        });
        s.on("/question/submit/modifyreply", c -> {
            JSONObject r = own(c, "replies", c.id("rid", "id"));
            J.put(r, "content", c.s("content"));
            pics(c, r);
            J.put(r, "updatetime", Store.now());
            c.store.count(r, "modifycount", 1);
            return o("reply", reply(c, r));
        });
        s.on("/question/submit/adopt", c -> {
            JSONObject r = c.store.find("replies", c.id("rid"));
            J.put(own(c, "questions", r == null ? 0 : r.optInt("qid")), "adopted", r.optInt("id"));
            return o("reply", reply(c, r));
        });
        // A reward moves score from the giver to the replier and is recorded on the reply.
        s.on("/question/submit/rewardreply", c -> {
            JSONObject me = c.me();
            JSONObject r = c.store.find("replies", c.id("rid"));
            int score = c.i("score", 0);
            if (r == null || r.optInt("uid") == c.uid || score <= 0) {
                throw new ApiServer.Fail(1, "不能打赏");
            }
            if (c.store.where("rewards", m -> m.optInt("rid") == r.optInt("id") && m.optInt("uid") == c.uid, null).size() > 0) {
                throw new ApiServer.Fail(1, "已经打赏过");
            }
            if (me.optInt("score") < score) {
                throw new ApiServer.Fail(1, "积分不足");
            }
            c.store.count(me, "score", -score);
            c.store.count(c.store.user(r.optInt("uid")), "score", score);
            c.store.add("rewards", o("rid", r.optInt("id"), "uid", c.uid, "score", score, "ctime", Store.now()));
            return o("reply", reply(c, r), "scores", me.optInt("score"));
        });
        s.on("/question/rewardreplyusers", c -> {
            List<JSONObject> all = rewards(c, c.id("rid"));
            int from = Math.min(all.size(), c.i("pn", 0));
            JSONObject me = c.store.user(c.uid);
            return o("list", all.subList(from, Math.min(all.size(), from + c.rn())), "hasMore", from + c.rn() < all.size(),
                    "scores", me == null ? 0 : me.optInt("score"), "preCreateTime", 0);
        });

        // Comments and disagreements under a reply.
        for (String p : new String[]{"/question/submit/comment", "/question/submit/disagree2"}) {
            s.on(p, c -> {
                int rid = c.id("rid");
                if (c.store.find("replies", rid) == null) {
                    throw new ApiServer.Fail(1, "回答已删除");
                }
                JSONObject m = c.store.add("comments", o("rid", rid, "uid", c.me().optInt("id"), "content", c.s("content"),
                        "ctime", Store.now(), "disapproval", p.endsWith("disagree2") ? 1 : c.i("disapproval", 0), "touid", c.id("touid")));
                pics(c, m);
                if (m.optInt("disapproval") == 1) {
                    c.store.mark("disr", c.uid, rid, true);
                }
                return merge(o("data", comment(c, m)), replyState(c, rid));
            });
        }
        for (String p : new String[]{"/question/submit/delcomment", "/question/submit/deldisagree"}) {
            s.on(p, c -> {
                JSONObject m = own(c, "comments", c.id("cid", "id"));
                c.store.remove("comments", m.optInt("id"));
                if (m.optInt("disapproval") == 1) {
                    c.store.mark("disr", c.uid, m.optInt("rid"), false);
                }
                return replyState(c, m.optInt("rid"));
            });
        }

        // Marks: likes, follows and favourites.
        mark(s, "/question/submit/zan", "zanr", true, "replyid", "rid", "id");
        // The app takes a like back with diszan.
        mark(s, "/question/submit/diszan", "zanr", false, "replyid", "id", "rid");
        s.on("/question/submit/follow", c -> {
            int qid = c.id("qid", "id");
            c.me();
            boolean on = c.has("act") ? c.i("act", 1) > 0 : !c.store.marked("followq", c.uid, qid);
            c.store.mark("followq", c.uid, qid, on);
            return o("isfollow", on ? 1 : 0);
        });
        s.on("/question/submit/addfavo", c -> {
            c.me();
            c.store.mark("favq", c.uid, c.id("articleid", "qid", "id"), true);
            return o();
        });
        for (String p : new String[]{"/question/submit/delfavo"}) {
            s.on(p, c -> {
                c.me();
                c.store.mark("favq", c.uid, c.id("articleid", "qid", "id"), false);
                return o();
            });
        }

        // People to invite to a question.
        ApiServer.Handler invite = c -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject u : c.store.where("users", u -> u.optInt("id") != c.uid
                    && u.optString("name").contains(c.s("word")), null)) {
                out.add(UserRoutes.view(c.store, u.optInt("id")));
            }
            return o("data", out, "list", out, "hasMore", false);
        };
        s.on("/question/inviteuser", invite);
        s.on("/question/searchuser", invite);
        s.on("/question/pushresult", c -> o("list", ArticleRoutes.articles(c)));

        // Snippets (an expert's saved answers).
        s.on("/snippet/list", c -> c.after("list", c.store.where("snippets", m -> m.optInt("uid") == c.uid, null)));
        s.on("/snippet/search", c -> c.page("list", c.store.where("snippets",
                m -> m.optInt("uid") == c.uid && m.optString("content").contains(c.s("word")), null), null));
        s.on("/snippet/submit/add", c -> o("id", c.store.add("snippets", o("uid", c.me().optInt("id"), "content", c.s("content"))).optInt("id")));
        s.on("/snippet/submit/edit", c -> {
            J.put(own(c, "snippets", c.id("id")), "content", c.s("content"));
            return o();
        });
        s.on("/snippet/submit/del", c -> {
            own(c, "snippets", c.id("id"));
            c.store.remove("snippets", c.id("id"));
            return o();
        });

        // Paid questions: asking one makes it unpaid ("paid" false: the payment stand-in never
        // pays), and only a paid one waits in the experts' pool. status 0 waiting, 1 in a session with
        // the expert who grabbed it (ruid), 2 finished by the expert, 3 cancelled. Its chat messages
        // are in "paychats" (event 0 text or pictures; 11 finished, 14 cancelled, 15 rated, 16 changed expert).
        s.on("/payquestion/curquestion", c -> {
            // checktype 0: the user's own latest question; 1 and 2 (an expert): the one they serve.
            String role = c.i("checktype", 0) == 0 ? "uid" : "ruid";
            List<JSONObject> mine = c.store.where("payquestions", q -> c.uid != 0 && q.optInt(role) == c.uid, "sendtime");
            return o("question", mine.isEmpty() ? o() : paid(c, mine.get(0)));
        });
        s.on("/payquestion/eventstate", c -> {
            JSONObject m = c.store.find("paychats", c.id("msgid"));
            JSONObject q = m == null ? null : session(c, m.optInt("qid"));
            return o("state", q == null ? 0 : eventState(c, q, m), "lastevent", q == null ? o() : lastEvent(c, q));
        });
        s.on("/payquestion/submit/create", c -> {
            JSONObject q = c.store.add("payquestions", o("uid", c.me().optInt("id"), "sendtime", Store.now(), "status", 0,
                    "paid", false, "ruid", 0));
            edit(c, q);
            J.put(q, "plants", MiscRoutes.crops(J.strings(c.s("plants"))));
            return o("question", paid(c, q));
        });
        s.on("/payquestion/detail", c -> {
            JSONObject q = c.store.find("payquestions", c.id("qid"));
            return o("question", q == null ? o() : paid(c, q));
        });
        s.on("/payquestion/submit/cancel", c -> {
            QuestionRoutes.own(c, "payquestions", c.id("qid"));
            c.store.remove("payquestions", c.id("qid"));
            return o("qid", c.id("qid"));
        });
        s.on("/payquestion/servedme", c -> c.page("list", dialogues(c, q -> q.optInt("uid") == c.uid), "ctime"));
        s.on("/payquestion/chatlist", c -> c.page("list", dialogues(c, q -> q.optInt("uid") == c.uid || q.optInt("ruid") == c.uid), "ctime"));
        s.on("/payquestion/list", c -> {
            c.me();
            List<JSONObject> pool = new ArrayList<>();
            for (JSONObject q : c.store.where("payquestions", q -> q.optBoolean("paid") && q.optInt("status") == 0
                    && q.optInt("ruid") == 0 && q.optInt("uid") != c.uid, "sendtime")) {
                pool.add(paid(c, q));
            }
            JSONObject out = c.page("list", pool, "sendtime");
            J.put(out, "tiptitle", "");
            J.put(out, "tipurl", "");
            return out;
        });
        s.on("/payquestion/chat", c -> {
            JSONObject q = session(c, c.id("qid"));
            // The cursor is the id of the newest message shown; the page holds the ones after it, oldest first.
            long after = c.l("preTime", 0);
            List<JSONObject> list = c.store.where("paychats", m -> m.optInt("qid") == q.optInt("id") && m.optInt("id") > after, null);
            java.util.Collections.reverse(list);
            return o("completed", q.optInt("status"), "commented", q.has("rating"), "changexpert", q.optInt("changed") > 0,
                    "asker", UserRoutes.view(c.store, q.optInt("uid")), "replier", UserRoutes.view(c.store, q.optInt("ruid")),
                    "lastevent", lastEvent(c, q), "list", list,
                    "preCreateTime", list.isEmpty() ? after : list.get(list.size() - 1).optInt("id"));
        });
        ApiServer.Handler grab = c -> {
            c.me();
            List<JSONObject> open = c.store.where("payquestions", q -> q.optInt("ruid") == c.uid && q.optInt("status") == 1, null);
            if (!open.isEmpty()) {
                return o("errNo", 1, "errmsg", "您有尚未完成的服务", "qid", open.get(0).optInt("id"));
            }
            JSONObject q = c.store.find("payquestions", c.id("qid"));
            if (q == null || !q.optBoolean("paid") || q.optInt("uid") == c.uid) {
                throw new ApiServer.Fail(1, "该问题不能抢答");
            }
            if (q.optInt("ruid") != 0 || q.optInt("status") != 0) {
                throw new ApiServer.Fail(1, "该问题已被抢答");
            }
            J.put(q, "ruid", c.uid);
            J.put(q, "status", 1);
            J.put(q, "grabtime", Store.now());
            return o();
        };
        s.on("/payquestion/submit/grab", grab);
        s.on("/payquestion/submit/sendchatmsg", c -> {
            JSONObject q = open(c, c.id("qid"));
            JSONObject m = chat(c, q, c.i("event", 0), c.s("content"), "");
            J.put(m, "eventcode", c.i("eventcode", 0));
            pics(c, m);
            return o("data", m);
        });
        // The expert's answer from the template screen: symptoms, basis and plan as one message.
        s.on("/payquestion/submit/answer", c -> {
            JSONObject q = open(c, c.id("qid"));
            if (q.optInt("ruid") != c.uid) {
                throw new ApiServer.Fail(1, "无权操作");
            }
            return o("data", chat(c, q, 0, c.s("zhengzhuang") + "\n" + c.s("yiju") + "\n" + c.s("fangan"), ""));
        });
        s.on("/payquestion/submit/finish", c -> {
            JSONObject q = open(c, c.id("qid"));
            if (q.optInt("ruid") != c.uid) {
                throw new ApiServer.Fail(1, "无权操作");
            }
            J.put(q, "status", 2);
            chat(c, q, 11, "", "");
            return o();
        });
        // Cancelling a session; with changexpert=1 the question goes back to the pool as a new one
        // (same pay state) whose qid is answered.
        s.on("/payquestion/submit/cancelchat", c -> {
            JSONObject q = session(c, c.id("qid"));
            if (q.optInt("status") == 0 || q.optInt("changed") > 0 || c.i("changexpert", 0) == 0 && q.optInt("status") != 1) {
                throw new ApiServer.Fail(1, "当前状态不能取消");
            }
            boolean change = c.i("changexpert", 0) > 0;
            J.put(q, "status", 3);
            chat(c, q, change ? 16 : 14, "", c.s("reason"));
            if (!change) {
                return o();
            }
            JSONObject again = c.store.add("payquestions", J.with(q, "id", 0, "ruid", 0, "status", 0, "sendtime", Store.now()));
            again.remove("grabtime");
            J.put(q, "changed", again.optInt("id"));
            return o("qid", again.optInt("id"));
        });
        s.on("/expert/rating/get", c -> {
            JSONObject q = session(c, c.id("qid"));
            JSONObject expert = UserRoutes.view(c.store, q.optInt("ruid"));
            List<JSONObject> rated = c.store.where("payquestions", p -> p.optInt("ruid") == q.optInt("ruid") && p.has("rating"), null);
            int stars = 0;
            int good = 0;
            for (JSONObject p : rated) {
                stars += p.optJSONObject("rating").optInt("stars");
                good += p.optJSONObject("rating").optInt("stars") >= 4 ? 1 : 0;
            }
            JSONObject mine = q.optJSONObject("rating");
            return o("rating", o("id", expert.optInt("id"), "name", expert.optString("name"), "portrait", expert.optString("portraitUrl"),
                    "stars", rated.isEmpty() ? 0 : Math.round((float) stars / rated.size()), "thumbsup", good,
                    "review_rate", rated.isEmpty() ? 0.0 : 100.0 * good / rated.size(),
                    "current_rating", mine == null ? o("rated", false) : J.with(mine, "rated", true)));
        });
        // The asker rates a finished session once; coins go from the asker's score to the expert.
        s.on("/expert/rating/create", c -> {
            JSONObject q = session(c, c.id("qid"));
            int stars = c.i("stars", 0);
            int coins = Math.max(0, c.i("coins", 0));
            if (q.optInt("uid") != c.uid || q.optInt("status") != 2 || q.has("rating") || stars < 1 || stars > 5) {
                throw new ApiServer.Fail(1, "不能评价");
            }
            if (c.me().optInt("score") < coins) {
                throw new ApiServer.Fail(1, "积分不足");
            }
            c.store.count(c.me(), "score", -coins);
            c.store.count(c.store.user(q.optInt("ruid")), "score", coins);
            J.put(q, "rating", o("stars", stars, "coins", coins));
            chat(c, q, 15, "", String.valueOf(stars));
            return o();
        });
    }

    /** A paid question as QuestionModel reads it. */
    private static JSONObject paid(Call c, JSONObject q) {
        return J.with(q, "qid", q.optInt("id"), "user", UserRoutes.view(c.store, q.optInt("uid")), "evaluated", q.has("rating") ? 1 : 0,
                "title", q.optString("content"), "address", q.optString("district"), "editable", q.optInt("uid") == c.uid ? 1 : 0);
    }

    /** The sessions (grabbed paid questions) that match, as DialogueModel reads them: the other party as user. */
    private static List<JSONObject> dialogues(Call c, Predicate<JSONObject> test) {
        c.me();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : c.store.where("payquestions", q -> q.optInt("ruid") != 0 && test.test(q), "grabtime")) {
            int other = q.optInt("uid") == c.uid ? q.optInt("ruid") : q.optInt("uid");
            out.add(o("qid", q.optInt("id"), "content", q.optString("content"), "status", q.optInt("status"),
                    "hasrated", q.has("rating"), "ctime", q.optLong("grabtime"), "user", UserRoutes.view(c.store, other)));
        }
        return out;
    }

    /** A paid question of which the user is the asker or the expert (errNo 1 otherwise). */
    private static JSONObject session(Call c, int qid) {
        JSONObject q = c.store.find("payquestions", qid);
        if (q == null || c.me().optInt("id") != q.optInt("uid") && c.uid != q.optInt("ruid")) {
            throw new ApiServer.Fail(1, "内容不存在或无权操作");
        }
        return q;
    }

    /** A session that is going on (status 1). */
    private static JSONObject open(Call c, int qid) {
        JSONObject q = session(c, qid);
        if (q.optInt("status") != 1 || q.optInt("ruid") == 0) {
            throw new ApiServer.Fail(1, "服务已结束");
        }
        return q;
    }

    /** Adds the user's chat message (or event) to a session. */
    private static JSONObject chat(Call c, JSONObject q, int event, String content, String extra) {
        return c.store.add("paychats", o("qid", q.optInt("id"), "rid", q.optInt("id"), "uid", c.uid, "content", content,
                "sendtime", Store.now(), "event", event, "eventcode", 0, "eventextra1", extra, "eventextra2",
                event == 15 ? String.valueOf(q.optJSONObject("rating").optInt("coins")) : "",
                "pics", List.of(), "picUrls", List.of(), "picThumbs", List.of()));
    }

    /** 0 while the event still waits for the other party (a finish not yet rated, an invitation not answered), else 1. */
    private static int eventState(Call c, JSONObject q, JSONObject m) {
        if (m.optInt("event") == 11) {
            return q.has("rating") ? 1 : 0;
        }
        if (m.optInt("event") == 1) {
            return c.store.where("paychats", n -> n.optInt("qid") == q.optInt("id") && n.optInt("event") == 5
                    && n.optInt("id") > m.optInt("id"), null).isEmpty() ? 0 : 1;
        }
        return m.optInt("eventcode");
    }

    /** The session's newest event message (an empty object when there is none). */
    private static JSONObject lastEvent(Call c, JSONObject q) {
        List<JSONObject> events = c.store.where("paychats", m -> m.optInt("qid") == q.optInt("id") && m.optInt("event") != 0, null);
        return events.isEmpty() ? o() : events.get(0);
    }

    private static void seed(Store st) {
        long t = Store.now();
        String[][] qs = {
                {"1000", "西红柿叶子发黄卷曲，下面的叶子先黄，是什么病？", "xihongshi", "0"},
                {"1003", "小鸡拉白色稀便，精神不好，用什么药？", "", "1"},
                {"1000", "黄瓜苗期猝倒，怎么预防？", "huanggua", "0"},
                {"1003", "苹果树开花期能打杀虫剂吗？", "pingguo", "0"},
                {"1000", "大棚辣椒落花落果严重怎么办？", "lajiao", "0"},
                {"1003", "玉米出苗不齐，是种子的问题吗？", "yumi", "0"},
        };
        List<JSONObject> made = new ArrayList<>();
        for (int i = 0; i < qs.length; i++) {
            JSONObject q = st.add("questions", o("uid", Integer.parseInt(qs[i][0]), "content", qs[i][1], "extra", "",
                    "sendtime", t - 3600L * (i + 1), "category", Integer.parseInt(qs[i][3]), "district", "山东省潍坊市寿光市",
                    "plants", MiscRoutes.crops(qs[i][2].isEmpty() ? List.of() : List.of(qs[i][2])), "qtags", List.of()));
            J.put(q, "pics", List.of("q" + q.optInt("id")));
            J.put(q, "picUrls", List.of(UserRoutes.img("q" + q.optInt("id"))));
            J.put(q, "picThumbs", List.of(UserRoutes.img("q" + q.optInt("id"))));
            made.add(q);
        }
        JSONObject r1 = st.add("replies", o("qid", made.get(0).optInt("id"), "uid", 1001, "replytime", t - 3000,
                "content", "下部叶片先黄是缺镁的表现，叶面喷施硫酸镁，同时注意控水。"));
        st.add("replies", o("qid", made.get(0).optInt("id"), "uid", 1002, "replytime", t - 2000,
                "content", "也可能是早疫病，看叶片上有没有同心轮纹的病斑。"));
        JSONObject r3 = st.add("replies", o("qid", made.get(1).optInt("id"), "uid", 1001, "replytime", t - 6000,
                "content", "像是白痢，隔离病鸡，饮水中加药，鸡舍保温消毒。"));
        st.add("replies", o("qid", made.get(3).optInt("id"), "uid", 1002, "replytime", t - 12000,
                "content", "花期不要打杀虫剂，会伤害蜜蜂影响坐果，花前花后再防治。"));
        st.add("comments", o("rid", r1.optInt("id"), "uid", 1000, "content", "谢谢专家，我去买硫酸镁试试。", "ctime", t - 2500, "disapproval", 0));
        st.add("comments", o("rid", r1.optInt("id"), "uid", 1003, "content", "我家也是这样，学习了。", "ctime", t - 2400, "disapproval", 0));
        st.add("comments", o("rid", r3.optInt("id"), "uid", 1002, "content", "还要注意看是不是球虫。", "ctime", t - 5000, "disapproval", 1));
        st.add("chats", o("rid", r1.optInt("id"), "qid", made.get(0).optInt("id"), "uid", 1000, "content", "喷几次合适？", "sendtime", t - 2900));
        st.add("chats", o("rid", r1.optInt("id"), "qid", made.get(0).optInt("id"), "uid", 1001, "content", "七天一次，连喷两三次。", "sendtime", t - 2800));
        st.add("snippets", o("uid", 1001, "content", "先隔离病株，拍清楚叶片正反面的照片发上来。"));
        // Paid questions their askers have not paid for.
        String[][] pqs = {{"1000", "大棚黄瓜叶片上有黄色角斑，背面有霉层，怎么治？", "huanggua"}, {"1003", "鸡舍里的鸡咳嗽打喷嚏，是什么病？", "ji"}};
        for (String[] pq : pqs) {
            st.add("payquestions", o("uid", Integer.parseInt(pq[0]), "content", pq[1], "sendtime", t - 600, "status", 0, "paid", false,
                    "ruid", 0, "district", "山东省潍坊市寿光市", "plants", MiscRoutes.crops(List.of(pq[2])),
                    "pics", List.of(), "picUrls", List.of(), "picThumbs", List.of()));
        }
    }

    /** The user a list is for: uid param, else the logged-in user. */
    private static int who(Call c) {
        int uid = c.id("uid");
        return uid != 0 ? uid : c.uid;
    }

    private static boolean interested(Call c, JSONObject q) {
        JSONObject me = c.store.user(c.uid);
        if (me == null || me.optJSONArray("gzzuowu") == null || me.optJSONArray("gzzuowu").length() == 0) {
            return true;
        }
        String mine = me.optJSONArray("gzzuowu").toString();
        for (JSONObject p : J.list(q.optJSONArray("plants"))) {
            if (mine.contains("\"" + p.optString("key") + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static boolean repliedBy(Call c, JSONObject q, int uid) {
        return replyOf(c, q.optInt("id"), uid) != null;
    }

    private static boolean adoptedFrom(Call c, JSONObject q, int uid) {
        JSONObject r = c.store.find("replies", q.optInt("adopted"));
        return r != null && r.optInt("uid") == uid;
    }

    static List<JSONObject> list(Call c, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : c.store.where("questions", test, "sendtime")) {
            out.add(question(c, q));
        }
        return out;
    }

    /** A question list page: {list, pretime, hasMore, scores}. */
    static JSONObject questions(Call c, Predicate<JSONObject> test) {
        JSONObject out = c.page("list", list(c, test), "sendtime");
        J.put(out, "scores", 0);
        return out;
    }

    /** Replies with their questions, as QuestionQualityModel reads them (item_type 1). */
    private static JSONObject pairs(Call c, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : c.store.where("replies", test, "replytime")) {
            JSONObject q = c.store.find("questions", r.optInt("qid"));
            if (q != null) {
                out.add(J.with(question(c, q), "item_type", 1, "tagtype", 0, "question", question(c, q), "reply", reply(c, r),
                        "sendtime", r.optLong("replytime")));
            }
        }
        JSONObject page = c.page("list", out, "sendtime");
        J.put(page, "scores", 0);
        return page;
    }

    static List<JSONObject> replies(Call c, int qid) {
        return c.store.where("replies", r -> r.optInt("qid") == qid, "replytime");
    }

    private static List<JSONObject> replyViews(Call c, int qid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : replies(c, qid)) {
            out.add(reply(c, r));
        }
        return out;
    }

    private static JSONObject replyOf(Call c, int qid, int uid) {
        for (JSONObject r : replies(c, qid)) {
            if (r.optInt("uid") == uid) {
                return r;
            }
        }
        return null;
    }

    /** The question as QuestionModel reads it. */
    static JSONObject question(Call c, JSONObject q) {
        int id = q.optInt("id");
        List<JSONObject> rs = replies(c, id);
        JSONObject mine = replyOf(c, id, c.uid);
        return J.with(q, "qid", id, "user", UserRoutes.view(c.store, q.optInt("uid")), "replycount", rs.size(),
                "replycontent", rs.isEmpty() ? "" : rs.get(0).optString("content"), "myreply", mine == null ? o() : reply(c, mine),
                "editable", q.optInt("uid") == c.uid ? 1 : 0, "canreply", q.optInt("uid") == c.uid || mine != null ? 0 : 1,
                "isfav", c.store.marked("favq", c.uid, id) ? 1 : 0, "isfollow", c.store.marked("followq", c.uid, id) ? 1 : 0,
                "followcount", c.store.countMarks("followq", id), "title", q.optString("title", q.optString("content")));
    }

    /** The reply as ReplyModel reads it. */
    static JSONObject reply(Call c, JSONObject r) {
        int id = r.optInt("id");
        JSONObject q = c.store.find("questions", r.optInt("qid"));
        int comments = c.store.where("comments", m -> m.optInt("rid") == id && m.optInt("disapproval") == 0, null).size();
        int dis = c.store.where("comments", m -> m.optInt("rid") == id && m.optInt("disapproval") == 1, null).size();
        boolean adopted = q != null && q.optInt("adopted") == id;
        return J.with(r, "replier", UserRoutes.view(c.store, r.optInt("uid")), "zancount", c.store.countMarks("zanr", id),
                "haszan", c.store.marked("zanr", c.uid, id) ? 1 : 0, "istuijian", c.store.marked("zanr", c.uid, id) ? 1 : 0,
                "cmtcount", comments, "disapproval", dis, "hasdisapproval", c.store.marked("disr", c.uid, id) ? 1 : 0,
                "issupport", c.store.marked("supportr", c.uid, id) ? 1 : 0, "isfollow", c.store.marked("followr", c.uid, id) ? 1 : 0,
                "is_good", adopted ? 1 : 0, "isofficial", false, "is_fav", false,
                "rewarded", c.store.where("rewards", m -> m.optInt("rid") == id && m.optInt("uid") == c.uid, null).isEmpty() ? 0 : 1,
                "rewardusers", rewards(c, id));
    }

    /** The rewards given on a reply, newest first, as RewardModel reads them. */
    private static List<JSONObject> rewards(Call c, int rid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : c.store.where("rewards", m -> m.optInt("rid") == rid, "ctime")) {
            out.add(J.with(UserRoutes.view(c.store, m.optInt("uid")), "rewardstr", "打赏了" + m.optInt("score") + "积分",
                    "ctime", m.optLong("ctime")));
        }
        return out;
    }

    private static JSONObject comment(Call c, JSONObject m) {
        return J.with(m, "uinfo", UserRoutes.view(c.store, m.optInt("uid")),
                "toUser", m.optInt("touid") == 0 ? o() : UserRoutes.view(c.store, m.optInt("touid")));
    }

    /** The like state of a reply that comment screens read. */
    private static JSONObject replyState(Call c, int rid) {
        JSONObject r = c.store.find("replies", rid);
        JSONObject v = r == null ? o() : reply(c, r);
        return o("haszan", v.optInt("haszan"), "hasdisapproval", v.optInt("hasdisapproval"), "zancount", v.optInt("zancount"),
                "isfollow", v.optInt("isfollow"), "qid", v.optInt("qid"), "reply", v);
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            J.put(into, k, from.opt(k));
        }
        return into;
    }

    /** A route that sets or clears a user's mark on a reply and answers its like state. */
    private static void mark(ApiServer s, String path, String kind, boolean on, String... keys) {
        s.on(path, c -> {
            c.me();
            int rid = c.id(keys);
            c.store.mark(kind, c.uid, rid, on);
            return replyState(c, rid);
        });
    }

    /** A record of the logged-in user's (errNo 1 when missing or someone else's). */
    static JSONObject own(Call c, String table, int id) {
        JSONObject r = c.store.find(table, id);
        if (r == null || r.optInt("uid") != c.me().optInt("id")) {
            throw new ApiServer.Fail(1, "内容不存在或无权操作");
        }
        return r;
    }

    private static void edit(Call c, JSONObject q) {
        for (String k : new String[]{"content", "extra", "district"}) {
            if (c.has(k)) {
                J.put(q, k, c.s(k));
            }
        }
        J.put(q, "lat", c.d("lat", q.optDouble("lat", 0)));
        J.put(q, "lon", c.d("lon", q.optDouble("lon", 0)));
        pics(c, q);
    }

    /** pics param (ids of uploaded images, a JSON array or comma list) to pics/picUrls/picThumbs. */
    static void pics(Call c, JSONObject r) {
        if (!c.has("pics")) {
            if (!r.has("pics")) {
                J.put(r, "pics", List.of());
                J.put(r, "picUrls", List.of());
                J.put(r, "picThumbs", List.of());
            }
            return;
        }
        List<String> ids = J.strings(c.s("pics"));
        List<String> urls = new ArrayList<>();
        for (String id : ids) {
            urls.add(id.startsWith("http") ? id : c.store.urlOf(id));
        }
        J.put(r, "pics", ids);
        J.put(r, "picUrls", urls);
        J.put(r, "picThumbs", urls);
    }
}
