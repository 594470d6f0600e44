package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.article.ui.ArticleCmtListActivity;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.article.ui.ArticleFragment;
import com.telrivel.peacantdoctor.article.ui.ArticleReplayCmtActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.search.ui.ArticleSearchListActivity;
import com.telrivel.peacantdoctor.user.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The knowledge jobs against the API server stand-in: the main screen's article page, an article's
 * comments, likes and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest extends ServerTestBase {

    @Test
    public void articlePageListsServerArticlesNewestFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ArticleFragment) {
                found = TestApp.findList(page.getView());
            }
        }
        final RecyclerView list = found;
        final List<JSONObject> articles = server.store().where("articles", null, "ctime");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == articles.size();
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(i).itemView, articles.get(i).optString("title")));
        }
    }

    @Test
    public void aCommentOnAnArticleShowsInItsCommentList() throws Exception {
        TestApp.login("13800000002", "123456");
        final int id = server.store().where("articles", null, "ctime").get(1).optInt("id");
        final ArticleDetailActivity detail = openArticle(id);
        assertEquals("评论 0", ((TextView) detail.findViewById(R.id.btn_comment)).getText().toString());

        final String text = "条锈病用什么药效果好？";
        click(detail.findViewById(R.id.btn_reply));
        ((EditText) detail.findViewById(R.id.input)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        click(detail.findViewById(R.id.btn_submit));
        Intent next = TestApp.waitForStarted(detail, ArticleCmtListActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "评论 1".equals(((TextView) detail.findViewById(R.id.btn_comment)).getText().toString());
            }
        });
        JSONObject stored = server.store().where("articlecmts", m -> m.optInt("articleid") == id, null).get(0);
        assertEquals(text, stored.optString("content"));
        assertEquals(server.store().userByPhone("13800000002").optInt("id"), stored.optInt("uid"));

        ArticleCmtListActivity comments = Robolectric.buildActivity(ArticleCmtListActivity.class, next).setup().get();
        final RecyclerView list = TestApp.findList(comments.findViewById(R.id.cmt_refresh_view));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(TestApp.showsText(list.findViewHolderForAdapterPosition(0).itemView, text));
    }

    @Test
    public void aReplyToACommentShowsUnderIt() throws Exception {
        TestApp.login("13800000001", "123456");
        int id = server.store().where("articles", null, "ctime").get(0).optInt("id");
        final int cmtid = server.store().where("articlecmts", m -> m.optInt("articleid") == id && m.optInt("cmtid") == 0, null).get(0).optInt("id");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.application, ArticleCmtListActivity.class).putExtra("id", id);
        ArticleCmtListActivity comments = Robolectric.buildActivity(ArticleCmtListActivity.class, intent).setup().get();
        final RecyclerView list = TestApp.findList(comments.findViewById(R.id.cmt_refresh_view));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.forward_view));
        final String text = "谢谢，已经照着做了。";
        ((EditText) comments.findViewById(R.id.input)).setText(text);
        click(comments.findViewById(R.id.btn_submit));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.getAdapter().getItemCount() == 1
                        && TestApp.showsText(list.findViewHolderForAdapterPosition(0).itemView, text);
            }
        });
        assertEquals(cmtid, server.store().where("articlecmts", m -> text.equals(m.optString("content")), null).get(0).optInt("cmtid"));
    }

    @Test
    public void likingAndFavouritingAnArticleAreStoredAndShown() throws Exception {
        TestApp.login("13800000003", "123456");
        final int uid = UserManager.getInstance().getUserModel().userId;
        final int id = server.store().where("articles", null, "ctime").get(2).optInt("id");
        final ArticleDetailActivity detail = openArticle(id);
        final TextView like = (TextView) detail.findViewById(R.id.btn_like);
        final TextView fav = (TextView) detail.findViewById(R.id.btn_fav);
        assertEquals("收藏", fav.getText().toString());

        click(like);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "赞 1".equals(like.getText().toString());
            }
        });
        click(fav);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已收藏".equals(fav.getText().toString());
            }
        });
        assertTrue(server.store().marked("favoa", uid, id));
        // A second tap takes the article out of the favourites again.
        click(fav);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏".equals(fav.getText().toString());
            }
        });
        assertTrue(!server.store().marked("favoa", uid, id));
    }

    @Test
    public void aReplyToAReplyShowsWhomItAnswers() throws Exception {
        TestApp.login("13800000003", "123456");
        int id = server.store().where("articles", null, "ctime").get(0).optInt("id");
        int cmtid = server.store().where("articlecmts", m -> m.optInt("articleid") == id && m.optInt("cmtid") == 0, null).get(0).optInt("id");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.application, ArticleReplayCmtActivity.class)
                .putExtra("id", cmtid).putExtra("ArticleID", id);
        ArticleReplayCmtActivity replies = Robolectric.buildActivity(ArticleReplayCmtActivity.class, intent).setup().get();
        final RecyclerView list = TestApp.findList(replies.findViewById(R.id.cmtlist));
        waitFor(() -> row(list, "有问题可以在问答里问我") != null);
        View answered = row(list, "有问题可以在问答里问我");
        assertTrue(TestApp.showsText(answered, "李专家") && !TestApp.showsText(answered, "//@"));
        click(answered.findViewById(R.id.forward_view));
        ((EditText) replies.findViewById(R.id.message)).setText("我也想问这个。");
        click(replies.findViewById(R.id.sendmsg));
        waitFor(() -> row(list, "我也想问这个。//@李专家:有问题可以在问答里问我。") != null);
        View reply = row(list, "我也想问这个。//@李专家:");
        assertTrue(TestApp.showsText(reply, "王农技") && !TestApp.showsText(reply, "1970"));
    }

    @Test
    public void articleSearchListsItsSecondPage() throws Exception {
        // More articles on 大棚 than the screen's page of 15.
        for (int i = 1; i <= 15; i++) {
            server.store().add("articles", new JSONObject().put("title", "大棚通风第" + i + "讲").put("summary", "")
                    .put("ctime", System.currentTimeMillis() / 1000 - 86400L * (10 + i)));
        }
        try {
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.application, ArticleSearchListActivity.class)
                    .putExtra("BUNDLE_SEARCH_TEXT", "大棚");
            ArticleSearchListActivity search = Robolectric.buildActivity(ArticleSearchListActivity.class, intent).setup().get();
            RecyclerView list = TestApp.findList(search.findViewById(R.id.refreshlayout));
            waitFor(() -> list.getAdapter().getItemCount() == 15);
            // The screen appends its next page as the finger takes the list to its end, and the
            // list stays there.
            TestApp.dragToNextPage(list, 16);
            assertEquals(list.getAdapter().getItemCount(), ((BaseRefreshAdapter<ArticleModel>) list.getAdapter()).getItems().stream().mapToInt(a -> a.id).distinct().count());
            assertEquals("大棚通风第15讲", ((ArticleModel) ((BaseRefreshAdapter) list.getAdapter()).getItem(15)).title);
            // A pull brings the first page back, and its header goes back up.
            TestApp.pullToFirstPage(list, 15);
        } finally {
            server.store().table("articles").removeIf(a -> a.optString("title").startsWith("大棚通风第"));
        }
    }

    /** The list's row that shows the text, laid out afresh; null when none does. */
    private static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && TestApp.showsText(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static ArticleDetailActivity openArticle(int id) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.application, ArticleDetailActivity.class);
        intent.putExtra("id", id);
        final ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return detail.articleModel != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }
}
