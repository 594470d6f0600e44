package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.shown;
import static com.telrivel.peacantdoctor.TestApp.showsText;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static com.telrivel.peacantdoctor.TestApp.waitForShown;
import static com.telrivel.peacantdoctor.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.baidumap.LbsSearchActivity;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.SelectCropActivity;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.question.cache.SubmitAnswerCache;
import com.telrivel.peacantdoctor.question.ui.CommentListActivity;
import com.telrivel.peacantdoctor.question.ui.EvaluateActivity;
import com.telrivel.peacantdoctor.question.ui.MoBanHuiDaActivity;
import com.telrivel.peacantdoctor.question.ui.MySnippetListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionChatCancelActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionListFragment2;
import com.telrivel.peacantdoctor.question.ui.QuestionPoolActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionPoolDetailActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionQualityFragment;
import com.telrivel.peacantdoctor.question.ui.QuestionSuccessActivity;
import com.telrivel.peacantdoctor.question.ui.RewardListActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionChatActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionDetailActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitAnswerActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitCommentActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitQuestionContentActivity;
import com.telrivel.peacantdoctor.search.ui.SearchListActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.FavoActivity;
import com.telrivel.peacantdoctor.user.ui.LoginNewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import javax.imageio.ImageIO;

/**
 * The question jobs through the app's own screens against the API server stand-in: a question's
 * replies, answering, commenting on and liking a reply, following and favouriting, and search.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest extends ServerTestBase {


    @Test
    public void anAnswerShowsInTheDetail() throws Exception {
        TestApp.login("13800000003", "123456");
        final int qid = qid("大棚辣椒");
        QuestionDetailListActivity detail = openDetail(qid);
        click(card(list(detail, 1), 0).findViewById(R.id.actionButton));
        Intent ask = waitForStarted(detail, SubmitAnswerActivity.class);

        SubmitAnswerActivity answer = Robolectric.buildActivity(SubmitAnswerActivity.class, ask).setup().get();
        final String text = "温度过高引起落花，白天通风降温，花期喷防落素。";
        ((EditText) answer.findViewById(R.id.text)).setText(text);
        click(answer.findViewById(R.id.rightBtn));
        Intent shown = waitForStarted(answer, QuestionDetailListActivity.class);
        assertEquals(1, server.store().where("replies", r -> r.optInt("qid") == qid && text.equals(r.optString("content")), null).size());

        RecyclerView list = list(Robolectric.buildActivity(QuestionDetailListActivity.class, shown).setup().get(), 2);
        assertTrue(showsText(list, text));
        assertEquals("编辑回答", ((TextView) card(list, 0).findViewById(R.id.actionButton)).getText().toString());
    }

    @Test
    public void aSentAnswerIsNotBroughtBackAsTheNextAnswersDraft() throws Exception {
        TestApp.login("13800000003", "123456");
        final String text = "苗期注意排水，叶面喷施磷酸二氢钾。";
        ActivityController<SubmitAnswerActivity> first = Robolectric.buildActivity(SubmitAnswerActivity.class,
                new Intent().putExtra("BUNDLE_QID", qid("玉米出苗"))).setup();
        ((EditText) first.get().findViewById(R.id.text)).setText(text);
        // The user leaves the screen for a moment, as for picking photos, and comes back to send.
        first.pause().resume();
        click(first.get().findViewById(R.id.rightBtn));
        waitForStarted(first.get(), QuestionDetailListActivity.class);
        first.pause().stop().destroy();
        server.store().remove("replies", server.store().where("replies", r -> text.equals(r.optString("content")), null).get(0).optInt("id"));

        SubmitAnswerActivity next = Robolectric.buildActivity(SubmitAnswerActivity.class,
                new Intent().putExtra("BUNDLE_QID", qid("大棚辣椒"))).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("", ((EditText) next.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aQuestionOpensByTappingItsCardInTheMainList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tab = TestApp.firstTabList(main);
        View card = card(list(tab, 1), 0);
        // The tab's list fills its page, with no title bar of its own.
        View page = tab;
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        assertTrue(tab.getHeight() > page.getHeight() * 3 / 4);
        assertNull(TestApp.shown(page, R.id.backBtn));
        click(card.findViewById(R.id.layout_question_content));
        int qid = waitForStarted(main, QuestionDetailListActivity.class).getIntExtra("BUNDLE_QID", 0);
        String title = ((TextView) card.findViewById(R.id.text_title)).getText().toString();
        assertEquals(1, server.store().where("questions", q -> q.optInt("id") == qid && title.equals(q.optString("title", q.optString("content"))), null).size());
    }

    @Test
    public void answeringLoggedOutOpensTheLoginScreen() throws Exception {
        UserManager.getInstance().writeUserInfo("");
        QuestionDetailListActivity detail = openDetail(qid("玉米出苗"));
        click(card(list(detail, 1), 0).findViewById(R.id.actionButton));
        waitForStarted(detail, LoginNewActivity.class);
    }

    @Test
    public void theDetailListsRepliesAndACommentShowsUnderOne() throws Exception {
        TestApp.login("13800000004", "123456");
        QuestionDetailListActivity detail = openDetail(qid("西红柿"));
        RecyclerView replies = list(detail, 3);
        assertTrue(showsText(replies, "西红柿叶子发黄卷曲") && showsText(replies, "缺镁的表现") && showsText(replies, "同心轮纹"));
        click(inRow(replies, 1, R.id.replyActionButton_QD));
        Intent open = waitForStarted(detail, CommentListActivity.class);
        final int rid = open.getIntExtra("BUNDLE_RID", 0);
        int before = server.store().where("comments", m -> m.optInt("rid") == rid && m.optInt("disapproval") == 0, null).size();

        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, open).setup().get();
        RecyclerView list = list(comments, before);
        click(comments.findViewById(R.id.submit_view));
        SubmitCommentActivity write = Robolectric.buildActivity(SubmitCommentActivity.class,
                waitForStarted(comments, SubmitCommentActivity.class)).setup().get();
        final String text = "请问硫酸镁兑水比例是多少？";
        ((EditText) write.findViewById(R.id.text)).setText(text);
        click(write.findViewById(R.id.rightBtn));
        waitFor(write::isFinishing);

        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertTrue(showsText(card(list(comments, before + 1), 0), text));
        assertEquals(1, server.store().where("comments", m -> m.optInt("rid") == rid && text.equals(m.optString("content")), null).size());
    }

    @Test
    public void aLikeCountsAndATapAgainTakesItBack() throws Exception {
        TestApp.login("13800000004", "123456");
        RecyclerView list = list(openDetail(qid("小鸡拉白色")), 2);
        final TextView zan = (TextView) inRow(list, 1, R.id.zanButton_QD);
        final int rid = server.store().where("replies", r -> r.optString("content").startsWith("像是白痢"), null).get(0).optInt("id");
        click(zan);
        waitFor(() -> zan.getText().toString().equals("赞 | 1"));
        assertEquals(1, server.store().countMarks("zanr", rid));
        final TextView again = (TextView) inRow(list, 1, R.id.zanButton_QD);
        click(again);
        waitFor(() -> again.getText().toString().equals("赞 | 0"));
        assertEquals(0, server.store().countMarks("zanr", rid));

        // Likes on two replies: the first brings the one-time follow guide over the screen, which
        // the user taps away before liking the second.
        QuestionDetailListActivity two = openDetail(qid("西红柿"));
        final TextView first = (TextView) inRow(list(two, 3), 1, R.id.zanButton_QD);
        click(first);
        waitFor(() -> first.getText().toString().equals("赞 | 1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup content = two.findViewById(android.R.id.content);
        click(content.getChildAt(content.getChildCount() - 1));
        final TextView second = (TextView) inRow(list(two, 3), 2, R.id.zanButton_QD);
        click(second);
        waitFor(() -> second.getText().toString().equals("赞 | 1"));
        for (String reply : new String[]{"下部叶片先黄", "也可能是早疫病"}) {
            int id = server.store().where("replies", r -> r.optString("content").startsWith(reply), null).get(0).optInt("id");
            assertEquals(1, server.store().countMarks("zanr", id));
        }
    }

    @Test
    public void followedAndFavouredQuestionsAreListed() throws Exception {
        TestApp.login("13800000004", "123456");
        final int qid = qid("黄瓜苗期");
        final int me = UserManager.getInstance().getUserModel().userId;
        QuestionDetailListActivity detail = openDetail(qid);
        click(card(list(detail, 1), 0).findViewById(R.id.followButton_QD));
        waitFor(() -> server.store().marked("followq", me, qid));
        click(detail.findViewById(R.id.titleMenuBtn));
        // The menu is tapped once it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        click(detail.findViewById(R.id.long_pressing));
        waitFor(() -> server.store().marked("favq", me, qid));

        Intent follows = new Intent().putExtra("BUNDLE_TYPE", 9);
        assertTrue(showsText(list(Robolectric.buildActivity(QuestionListActivity.class, follows).setup().get(), 1), "黄瓜苗期猝倒"));
        FavoActivity favo = Robolectric.buildActivity(FavoActivity.class).setup().get();
        for (Fragment tab : favo.getSupportFragmentManager().getFragments()) {
            if (tab instanceof QuestionListFragment2) {
                assertTrue(showsText(list(tab.getView(), 1), "黄瓜苗期猝倒"));
                // The favourite is taken back from the same menu.
                click(detail.findViewById(R.id.titleMenuBtn));
                shadowOf(Looper.getMainLooper()).idle();
                click(detail.findViewById(R.id.long_pressing));
                waitFor(() -> !server.store().marked("favq", me, qid));
                return;
            }
        }
        throw new AssertionError("the question tab of the favourites is not shown");
    }

    @Test
    public void aQuestionOpenedOverAnotherLeavesTheFirstsMenuOnItsOwnQuestion() throws Exception {
        TestApp.login("13800000004", "123456");
        final int me = UserManager.getInstance().getUserModel().userId;
        final int first = qid("黄瓜苗期");
        final int other = qid("西红柿");
        QuestionDetailListActivity detail = openDetail(first);
        list(detail, 1);
        list(openDetail(other), 1);
        // Back on the first question, its menu favours that question, not the one opened over it.
        click(detail.findViewById(R.id.titleMenuBtn));
        shadowOf(Looper.getMainLooper()).idle();
        click(detail.findViewById(R.id.long_pressing));
        waitFor(() -> server.store().marked("favq", me, first) || server.store().marked("favq", me, other));
        boolean wrong = server.store().marked("favq", me, other);
        server.store().mark("favq", me, first, false);
        server.store().mark("favq", me, other, false);
        assertTrue(!wrong);
    }

    @Test
    public void searchFindsAQuestionByAWord() throws Exception {
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.input)).setText("苹果树");
        click(search.findViewById(R.id.search));
        final ListView results = (ListView) search.findViewById(R.id.refreshlayout);
        waitFor(() -> results.getAdapter().getCount() > 0);
        assertTrue(showsText(results.getAdapter().getView(0, null, results), "苹果树开花期能打杀虫剂吗"));
    }

    @Test
    public void theMainScreenShowsTheChosenCardsAndOneOpensItsQuestion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(waitForShown(main.getWindow().getDecorView(), R.id.iv_contentMore));
        assertTrue(waitForStarted(main, QuestionDetailListActivity.class).getIntExtra("BUNDLE_QID", 0) > 0);
    }

    @Test
    public void aChosenCardsPictureOpensItsQuestionsPicture() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View image = waitForShown(main.getWindow().getDecorView(), R.id.image_show);
        String title = ((TextView) ((View) image.getParent().getParent()).findViewById(R.id.answer_title)).getText().toString();
        click(image);
        ArrayList<PicModel> pics = waitForStarted(main, AlbumActivity.class).getParcelableArrayListExtra("BUNDLE_PICS");
        JSONObject question = server.store().where("questions", q -> title.equals(q.optString("title", q.optString("content"))), null).get(0);
        assertEquals(1, pics.size());
        assertEquals(question.optJSONArray("picUrls").optString(0), pics.get(0).srcLink);
    }

    @Test
    public void theChosenListAppendsItsNextPageAtItsEndAndAPullBringsTheFirstBack() throws Exception {
        for (int i = 0; i < 20; i++) { // more replies than the list's page of 15
            server.store().add("replies", new JSONObject().put("qid", qid("西红柿")).put("uid", 1001)
                    .put("content", "精选补充回答" + i).put("replytime", System.currentTimeMillis() / 1000 - 86400 - 60 * i));
        }
        try {
            int stored = server.store().where("replies", r -> server.store().find("questions", r.optInt("qid")) != null, null).size();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitForShown(main.getWindow().getDecorView(), R.id.iv_contentMore); // 精选, the page the question tab opens on
            RecyclerView chosen = null;
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                    chosen = tab instanceof QuestionQualityFragment ? TestApp.findList(tab.getView()) : chosen;
                }
            }
            RecyclerView list = chosen;
            waitFor(() -> list.getAdapter().getItemCount() == 15);
            // The finger takes the list to its end: the next page is appended and the list stays.
            TestApp.dragToNextPage(list, stored);
            TestApp.pullToFirstPage(list, 15);
        } finally {
            server.store().table("replies").removeIf(r -> r.optString("content").startsWith("精选补充回答"));
        }
    }

    @Test
    public void deletingAnAnsweredQuestionIsRefusedInAPopupThatConfirms() throws Exception {
        TestApp.login("13800000004", "123456");
        final int qid = qid("苹果树");
        QuestionDetailListActivity detail = openDetail(qid);
        list(detail, 2);
        click(detail.findViewById(R.id.titleMenuBtn));
        View screen = detail.getWindow().getDecorView();
        click(waitForShown(screen, R.id.download_state));
        assertTrue(showsText(waitForShown(screen, R.id.tip_text), "专家已回答，无法删除"));
        click(shown(screen, R.id.lay_popup_confirm_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shown(screen, R.id.tip_text));
        assertNotNull(server.store().find("questions", qid));
    }

    @Test
    public void aCropIsPickedOnTheAskScreensCropPicker() throws Exception {
        TestApp.login("13800000004", "123456");
        SubmitQuestionContentActivity ask = Robolectric.buildActivity(SubmitQuestionContentActivity.class).setup().get();
        click(ask.findViewById(R.id.fragment_crop_list));
        SelectCropActivity pick = Robolectric.buildActivity(SelectCropActivity.class,
                waitForStarted(ask, SelectCropActivity.class)).setup().get();
        click(waitForShown(pick.getWindow().getDecorView(), R.id.add));
        LinearLayout chosen = pick.findViewById(R.id.containerLL);
        assertEquals(1, chosen.getChildCount());
        click(pick.findViewById(R.id.rightBtn));
        waitFor(pick::isFinishing);
        assertEquals("已选择", ((TextView) ask.findViewById(R.id.crop_select_text)).getText().toString());
    }

    @Test
    public void onesOwnCommentIsDeletedFromItsMenu() throws Exception {
        TestApp.login("13800000001", "123456");
        final JSONObject mine = server.store().where("comments", m -> m.optString("content").startsWith("谢谢专家"), null).get(0);
        CommentListActivity comments = openComments(mine.optInt("rid"));
        View screen = comments.getWindow().getDecorView();
        RecyclerView list = TestApp.findList(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        click(row(list, "谢谢专家"));
        click(waitForShown(screen, R.id.positive_button));
        waitFor(() -> server.store().find("comments", mine.optInt("id")) == null);
    }

    @Test
    public void theCommentSortMenuTurnsTheOrder() throws Exception {
        TestApp.login("13800000001", "123456");
        int rid = server.store().where("replies", r -> r.optString("content").startsWith("下部叶片先黄"), null).get(0).optInt("id");
        // The reply's oldest comment, which shows last until the order turns.
        JSONObject oldest = server.store().add("comments", new JSONObject().put("rid", rid).put("uid", server.store().userByPhone("13800000004").optInt("id"))
                .put("content", "先看看是不是缺镁。").put("ctime", System.currentTimeMillis() / 1000 - 86400).put("disapproval", 0));
        CommentListActivity comments = openComments(rid);
        View screen = comments.getWindow().getDecorView();
        RecyclerView list = TestApp.findList(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!showsText(list.getChildAt(0), "先看看是不是缺镁。"));
        click(comments.findViewById(R.id.titleMenuBtn));
        TextView sort = (TextView) waitForShown(screen, R.id.confirm_button);
        assertEquals("按升序排列", sort.getText().toString());
        click(sort);
        assertEquals("按降序排列", sort.getText().toString());
        waitFor(() -> showsText(list.getChildAt(0), "先看看是不是缺镁。"));
        server.store().remove("comments", oldest.optInt("id"));
    }

    @Test
    public void theAnswerScreensMoreMenuOpensTheSnippets() throws Exception {
        TestApp.login("13800000003", "123456");
        SubmitAnswerActivity answer = Robolectric.buildActivity(SubmitAnswerActivity.class,
                new Intent().putExtra("BUNDLE_QID", qid("玉米出苗"))).setup().get();
        click(answer.findViewById(R.id.more_button));
        click(waitForShown(answer.getWindow().getDecorView(), R.id.primary_button));
        waitForStarted(answer, MySnippetListActivity.class);
    }

    @Test
    public void aPullBringsTheCommentsBackOnceAndTheHeaderReturns() throws Exception {
        int rid = server.store().where("replies", r -> r.optString("content").startsWith("也可能是早疫病"), null).get(0).optInt("id");
        for (int i = 0; i < 3; i++) {
            server.store().add("comments", new JSONObject().put("rid", rid).put("uid", server.store().userByPhone("13800000004").optInt("id"))
                    .put("content", "看看病斑" + i).put("ctime", System.currentTimeMillis() / 1000 - 600 + i).put("disapproval", 0));
        }
        int stored = server.store().where("comments", m -> m.optInt("rid") == rid && m.optInt("disapproval") == 0, null).size();
        CommentListActivity comments = openComments(rid);
        RecyclerView list = TestApp.findList(comments.findViewById(R.id.recycle_view));
        waitFor(() -> list.getAdapter().getItemCount() == stored);
        // The reloaded first page stands in place of the rows, and the header goes back up.
        TestApp.pullToFirstPage(list, stored);
        assertEquals(stored, list.getAdapter().getItemCount());
    }

    @Test
    public void myQuestionsAppendTheirSecondPageAtTheEnd() throws Exception {
        int me = server.store().userByPhone("13800000002").optInt("id");
        for (int i = 0; i < 19; i++) {
            server.store().add("questions", new JSONObject().put("uid", me).put("content", "我的第" + i + "个问题")
                    .put("sendtime", System.currentTimeMillis() / 1000 - 7200 - 60 * i));
        }
        int stored = server.store().where("questions", q -> q.optInt("uid") == me, null).size();
        Activity mine = Robolectric.buildActivity(QuestionListActivity.class,
                new Intent().putExtra("BUNDLE_TYPE", 4).putExtra("BUNDLE_UID", me)).setup().get();
        RecyclerView list = TestApp.findList(mine.findViewById(R.id.pull_refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // The user drags the list up until its next page is added below.
        TestApp.dragToNextPage(list, stored);
    }

    private static CommentListActivity openComments(int rid) {
        Intent intent = new Intent().putExtra("BUNDLE_RID", rid).putExtra("BUNDLE_QID", qid("西红柿"))
                .putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_COMMENT);
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
    }

    private static View row(RecyclerView list, String text) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void aQuestionAskedFromTheMainScreenIsStoredWithTheLocation() throws Exception {
        System.setProperty("peacantdoctor.location", "36.88,118.79,山东省,潍坊市,寿光市,文圣街");
        try {
            TestApp.login("13800000003", "123456");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main.findViewById(R.id.tab_quick));
            SubmitQuestionContentActivity ask = Robolectric.buildActivity(SubmitQuestionContentActivity.class,
                    waitForStarted(main, SubmitQuestionContentActivity.class)).setup().get();
            TextView where = ask.findViewById(R.id.tv_location);
            waitFor(() -> where.getText().toString().equals("山东省潍坊市寿光市文圣街"));
            final String text = "大葱叶子上有白色条斑是什么病";
            ((EditText) ask.findViewById(R.id.et_question_text)).setText(text);
            click(ask.findViewById(R.id.rightBtn));
            waitForStarted(ask, QuestionSuccessActivity.class);
            JSONObject asked = server.store().where("questions", q -> text.equals(q.optString("content")), null).get(0);
            assertEquals("山东省潍坊市寿光市文圣街", asked.optString("district"));
            assertEquals(36.88, asked.optDouble("lat"), 1e-9);
            assertEquals(118.79, asked.optDouble("lon"), 1e-9);

            // A second question, the user taking a moment on each screen: the ask screen's fix is
            // the map's start; 不显示位置 on the first visit, then 确定 at the fix on the second.
            click(main.findViewById(R.id.tab_quick));
            SubmitQuestionContentActivity second = Robolectric.buildActivity(SubmitQuestionContentActivity.class,
                    waitForStarted(main, SubmitQuestionContentActivity.class)).setup().get();
            for (int visit = 0; visit < 2; visit++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                click(second.findViewById(R.id.tv_location));
                Intent pick = waitForStarted(second, LbsSelectActivity.class);
                assertEquals(visit == 0, pick.hasExtra("BUNDLE_LATLNG"));
                LbsSelectActivity map = Robolectric.buildActivity(LbsSelectActivity.class, pick).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                click(map.findViewById(visit == 0 ? R.id.not_show_address : R.id.rightBtn));
                shadowOf(second).receiveResult(pick, 7, shadowOf(map).getResultIntent());
            }
            ((EditText) second.findViewById(R.id.et_question_text)).setText("大葱干尖是缺什么");
            click(second.findViewById(R.id.rightBtn));
            waitForStarted(second, QuestionSuccessActivity.class);
            JSONObject again = server.store().where("questions", q -> "大葱干尖是缺什么".equals(q.optString("content")), null).get(0);
            assertEquals("山东省潍坊市寿光市文圣街", again.optString("district"));
            assertEquals(36.88, again.optDouble("lat"), 1e-9);
        } finally {
            System.clearProperty("peacantdoctor.location");
        }
    }

    @Test
    public void aPlaceFoundOnTheMapsSearchScreenIsTheOneConfirmed() throws Exception {
        // The map opens elsewhere; the search finds the street of the location setting.
        LbsSelectActivity map = Robolectric.buildActivity(LbsSelectActivity.class,
                new Intent().putExtra("BUNDLE_LATLNG", new LatLng(36.0, 117.0))).setup().get();
        click(map.findViewById(R.id.search_button));
        Intent search = waitForStarted(map, LbsSearchActivity.class);
        LbsSearchActivity places = Robolectric.buildActivity(LbsSearchActivity.class, search).setup().get();
        ((EditText) places.findViewById(R.id.search_input)).setText("东长安街");
        click(places.findViewById(R.id.search_button));
        ListView found = places.findViewById(R.id.list_view);
        waitFor(() -> found.getChildCount() == 1);
        click(found.getChildAt(0));
        shadowOf(map).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(map.findViewById(R.id.rightBtn));
        assertEquals(39.9087, shadowOf(map).getResultIntent().getDoubleExtra("BUNDLE_LAT", 0), 1e-9);
    }

    @Test
    public void aDraftsPicturesShowOnceWhenTheAnswerScreenIsOpenedAgain() throws Exception {
        TestApp.login("13800000003", "123456");
        SubmitAnswerCache draft = new SubmitAnswerCache();
        draft.picModels.add(new PicModel());
        ObjectCache.put("KEY_SUBMIT_ANSWER_CACHE", draft);
        Intent ask = new Intent().putExtra("BUNDLE_QID", qid("玉米出苗"));
        ActivityController<SubmitAnswerActivity> answer = Robolectric.buildActivity(SubmitAnswerActivity.class, ask).setup();
        PicModelSelectGridView grid = answer.get().findViewById(R.id.pic_select_grid);
        waitFor(() -> grid.getChildCount() == 2);
        // The screen is on top when it is opened again, so it gets the new intent.
        answer.pause().newIntent(ask).resume();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, grid.getChildCount());
        ObjectCache.remove("KEY_SUBMIT_ANSWER_CACHE");
    }

    @Test
    public void aRewardOnAReplyIsListedWithItsGiver() throws Exception {
        TestApp.login("13800000001", "123456");
        QuestionDetailListActivity detail = openDetail(qid("苹果树开花期"));
        click(inRow(list(detail, 2), 1, R.id.rewardButton_QD));
        // The sum is picked on the number wheel (1 without turning it), then confirmed.
        click(detail.findViewById(R.id.cancel_button));
        click(popup(detail).findViewById(R.id.rightBtn));
        click(detail.findViewById(R.id.confirm_button));
        waitFor(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView again = list(openDetail(qid("苹果树开花期")), 2);
        waitFor(() -> showsText(inRow(again, 1, R.id.rewardListLayout), "已有1人打赏"));
        click(inRow(again, 1, R.id.rewardListLayout));
        Intent open = waitForStarted(detail, RewardListActivity.class);
        RewardListActivity rewards = Robolectric.buildActivity(RewardListActivity.class, open).setup().get();
        assertTrue(showsText(card(list(rewards, 1), 0), "张大叔") && showsText(card(list(rewards, 1), 0), "打赏了1积分"));

        // With 30 older rewards more, the list's end appends the last, and no spinner stays out.
        for (int i = 1; i <= 30; i++) {
            server.store().add("rewards", new JSONObject().put("rid", open.getIntExtra("BUNDLE_RID", 0)).put("uid", 1001)
                    .put("score", 2).put("ctime", System.currentTimeMillis() / 1000 - 86400L * i));
        }
        try {
            RewardListActivity more = Robolectric.buildActivity(RewardListActivity.class, open).setup().get();
            final RecyclerView all = TestApp.findList(more.findViewById(R.id.refresh_layout));
            waitFor(() -> all.getAdapter().getItemCount() == 30);
            TestApp.dragToNextPage(all, 31);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(((PullRefreshLayout) all.getParent()).isLoading());
        } finally {
            server.store().table("rewards").removeIf(m -> m.optInt("score") == 2);
        }
    }

    @Test
    public void aPaidQuestionIsGrabbedChattedFinishedAndRated() throws Exception {
        final String asked = "大棚黄瓜叶片上有黄色角斑";
        JSONObject question = server.store().where("payquestions", q -> q.optString("content").startsWith(asked), null).get(0);
        final int qid = question.optInt("id");
        // The app's payment never completes; only a test marks the question paid.
        question.put("paid", true);

        TestApp.login("13800000002", "123456");
        QuestionPoolActivity pool = Robolectric.buildActivity(QuestionPoolActivity.class).setup().get();
        waitFor(() -> showsText(list(pool, 1), asked));
        click(card(list(pool, 1), 0).findViewById(R.id.sp_askitem_replay));
        assertEquals(qid, waitForStarted(pool, SpQuestionChatActivity.class).getIntExtra("BUNDLE_QID", 0));
        send(chat(qid, "张大叔"), "请拍一张叶片背面的照片。");

        TestApp.login("13800000001", "123456");
        SpQuestionChatActivity asker = chat(qid, "李专家");
        waitFor(() -> showsText(list(asker, 1), "请拍一张叶片背面的照片。"));
        send(asker, "背面是灰黑色的霉。");
        // The asker sends a photo: the empty input's button opens the panel, and its camera's
        // picture, saved where the app asked, goes up and is sent.
        click(asker.findViewById(R.id.chat_send_btn));
        click(asker.findViewById(R.id.chat_input_camera));
        Intent camera = shadowOf(asker).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(StoragePaths.getExternalDir(), photo.getLastPathSegment()));
        shadowOf(asker).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> !server.store().where("paychats", m -> m.optInt("qid") == qid && m.optJSONArray("pics").length() > 0, null).isEmpty());

        TestApp.login("13800000002", "123456");
        SpQuestionChatActivity expert = chat(qid, "张大叔");
        waitFor(() -> showsText(list(expert, 2), "背面是灰黑色的霉。"));
        click(expert.findViewById(R.id.titleMenuBtn));
        click(popup(expert).findViewById(R.id.title));
        waitFor(() -> showsText(list(expert, 3), "您结束了本次服务"));

        TestApp.login("13800000001", "123456");
        RecyclerView messages = list(chat(qid, "李专家"), 3);
        int thanks = -1;
        for (int i = 0; i < messages.getAdapter().getItemCount(); i++) {
            thanks = showsText(card(messages, i).findViewById(R.id.chat_text_status), "点击感谢") ? i : thanks;
        }
        click(inRow(messages, thanks, R.id.chat_text_status));
        Intent rate = waitForStarted(asker, EvaluateActivity.class);
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, rate).setup().get();
        waitFor(() -> showsText(evaluate.findViewById(R.id.tv_expert_nick), "李专家"));
        // The fourth star is tapped where it shows, a finger's size.
        View star = ((ViewGroup) evaluate.findViewById(R.id.rb_custom)).getChildAt(3);
        assertTrue(star.isShown() && star.getHeight() >= 20 * star.getResources().getDisplayMetrics().density);
        evaluate.findViewById(R.id.rb_custom).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                star.getLeft() + star.getWidth() / 2, star.getHeight() / 2, 0));
        click(evaluate.findViewById(R.id.tv_submit));
        waitFor(evaluate::isFinishing);
        assertEquals(4, question.optJSONObject("rating").optInt("stars"));
        EvaluateActivity again = Robolectric.buildActivity(EvaluateActivity.class, rate).setup().get();
        waitFor(() -> again.findViewById(R.id.tv_submit).getVisibility() == View.GONE);
        assertTrue(showsText(list(chat(qid, "李专家"), 4), "您已评价了对方的服务"));
    }

    @Test
    public void changingTheExpertPutsTheQuestionBackInThePool() throws Exception {
        final String asked = "鸡舍里的鸡咳嗽打喷嚏";
        JSONObject question = server.store().where("payquestions", q -> q.optString("content").startsWith(asked), null).get(0);
        question.put("paid", true);
        TestApp.login("13800000003", "123456");
        Intent open = new Intent().putExtra("BUNDLE_QID", question.optInt("id"));
        QuestionPoolDetailActivity detail = Robolectric.buildActivity(QuestionPoolDetailActivity.class, open).setup().get();
        waitFor(() -> showsText(detail.getWindow().getDecorView(), "赵大姐"));
        click(detail.findViewById(R.id.rl_grab_btn));
        waitForStarted(detail, SpQuestionChatActivity.class);

        TestApp.login("13800000004", "123456");
        SpQuestionChatActivity chat = chat(question.optInt("id"), "王农技");
        click(chat.findViewById(R.id.titleMenuBtn));
        click(popup(chat).findViewById(2131230940));
        QuestionChatCancelActivity cancel = Robolectric.buildActivity(QuestionChatCancelActivity.class,
                waitForStarted(chat, QuestionChatCancelActivity.class)).setup().get();
        ((EditText) cancel.findViewById(R.id.reason_et)).setText("想听听别的专家的意见");
        click(cancel.findViewById(R.id.rightBtn));
        Intent again = waitForStarted(cancel, SpQuestionDetailActivity.class);
        SpQuestionDetailActivity waiting = Robolectric.buildActivity(SpQuestionDetailActivity.class, again).setup().get();
        waitFor(() -> showsText(waiting.findViewById(R.id.tv_status), "专家正在来的路上"));

        TestApp.login("13800000002", "123456");
        waitFor(() -> showsText(list(Robolectric.buildActivity(QuestionPoolActivity.class).setup().get(), 1), asked));
    }

    @Test
    public void aSavedTemplateAnswerIsOfferedAmongTheTemplates() throws Exception {
        TestApp.login("13800000002", "123456");
        MoBanHuiDaActivity template = Robolectric.buildActivity(MoBanHuiDaActivity.class).setup().get();
        ((EditText) template.findViewById(R.id.mo_ban_hui_da_plan_input_item)).setText("叶面喷施硫酸镁，七天一次。");
        click(template.findViewById(R.id.bottom_four));
        waitFor(() -> "已保存到草稿".equals(ShadowToast.getTextOfLatestToast()));
        click(template.findViewById(R.id.mo_ban_hui_da_templates_button_item));
        MySnippetListActivity snippets = Robolectric.buildActivity(MySnippetListActivity.class,
                waitForStarted(template, MySnippetListActivity.class)).setup().get();
        waitFor(() -> showsText(list(snippets, 2), "叶面喷施硫酸镁，七天一次。"));
    }

    /** A paid question's chat once it has loaded, titled with the other party's name. */
    private static SpQuestionChatActivity chat(int qid, final String other) throws Exception {
        final SpQuestionChatActivity chat = Robolectric.buildActivity(SpQuestionChatActivity.class,
                new Intent().putExtra("BUNDLE_QID", qid)).setup().get();
        waitFor(() -> showsText(chat.findViewById(R.id.chat_titlebar), other));
        return chat;
    }

    private static void send(final SpQuestionChatActivity chat, final String text) throws Exception {
        final int shown = TestApp.findList(chat.getWindow().getDecorView()).getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.chat_input_text)).setText(text);
        click(chat.findViewById(R.id.chat_send_btn));
        waitFor(() -> showsText(list(chat, shown + 1), text));
    }

    /** The popup shown last on the screen. */
    private static View popup(BaseActivity screen) {
        ViewGroup frame = screen.getContentFrame();
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    private static int qid(final String start) {
        return server.store().where("questions", q -> q.optString("content").startsWith(start), null).get(0).optInt("id");
    }

    private static QuestionDetailListActivity openDetail(int qid) {
        Intent intent = new Intent().putExtra("BUNDLE_QID", qid);
        return Robolectric.buildActivity(QuestionDetailListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity screen, int items) throws Exception {
        return list(screen.getWindow().getDecorView(), items);
    }

    /** The screen's list once it holds the given number of items, laid out in full. */
    private static RecyclerView list(View screen, final int items) throws Exception {
        final RecyclerView list = TestApp.findList(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= items);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The view with the id in the row at the position, once the user has scrolled that row into view. */
    private static View inRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return card(list, position).findViewById(id);
    }

    private static View card(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
