package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.shown;
import static com.telrivel.peacantdoctor.TestApp.showsText;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static com.telrivel.peacantdoctor.TestApp.waitForShown;
import static com.telrivel.peacantdoctor.TestApp.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.ui.SelectCropActivity;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.question.ui.CommentListActivity;
import com.telrivel.peacantdoctor.question.ui.MySnippetListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionListFragment2;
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

import java.time.Duration;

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
        click(card(replies, 1).findViewById(R.id.replyActionButton_QD));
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
        final TextView zan = (TextView) card(list, 1).findViewById(R.id.zanButton_QD);
        final int rid = server.store().where("replies", r -> r.optString("content").startsWith("像是白痢"), null).get(0).optInt("id");
        click(zan);
        waitFor(() -> zan.getText().toString().equals("赞 | 1"));
        assertEquals(1, server.store().countMarks("zanr", rid));
        click(zan);
        waitFor(() -> zan.getText().toString().equals("赞 | 0"));
        assertEquals(0, server.store().countMarks("zanr", rid));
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
        click(detail.findViewById(R.id.long_pressing));
        waitFor(() -> server.store().marked("favq", me, qid));

        Intent follows = new Intent().putExtra("BUNDLE_TYPE", 9);
        assertTrue(showsText(list(Robolectric.buildActivity(QuestionListActivity.class, follows).setup().get(), 1), "黄瓜苗期猝倒"));
        FavoActivity favo = Robolectric.buildActivity(FavoActivity.class).setup().get();
        for (Fragment tab : favo.getSupportFragmentManager().getFragments()) {
            if (tab instanceof QuestionListFragment2) {
                assertTrue(showsText(list(tab.getView(), 1), "黄瓜苗期猝倒"));
                return;
            }
        }
        throw new AssertionError("the question tab of the favourites is not shown");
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
        CommentListActivity comments = openComments(rid);
        View screen = comments.getWindow().getDecorView();
        RecyclerView list = TestApp.findList(screen);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        click(comments.findViewById(R.id.titleMenuBtn));
        TextView sort = (TextView) waitForShown(screen, R.id.confirm_button);
        assertEquals("按升序排列", sort.getText().toString());
        click(sort);
        assertEquals("按降序排列", sort.getText().toString());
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

    private static View card(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
