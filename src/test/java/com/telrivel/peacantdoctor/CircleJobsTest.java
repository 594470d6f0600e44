package com.telrivel.peacantdoctor;

import static com.telrivel.peacantdoctor.TestApp.click;
import static com.telrivel.peacantdoctor.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.binghai.model.BingHaiInfo;
import com.telrivel.peacantdoctor.binghai.ui.BingHaiSearchActivity;
import com.telrivel.peacantdoctor.check.ui.CheckSearchActivity;
import com.telrivel.peacantdoctor.check.ui.NongYaoActivity;
import com.telrivel.peacantdoctor.check.ui.SearchResultAdapter;
import com.telrivel.peacantdoctor.quan.model.QuanModel;
import com.telrivel.peacantdoctor.quan.model.QuanMsgModel;
import com.telrivel.peacantdoctor.quan.ui.QuanDetailActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanListActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanMsgListActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanUserListActivity;
import com.telrivel.peacantdoctor.quan.ui.SubmitQuanActivity;
import com.telrivel.peacantdoctor.record.ui.RecordListActivity;
import com.telrivel.peacantdoctor.record.ui.RecordSubmitActivity;
import com.telrivel.peacantdoctor.server.Store;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The circle (quan) and the pest and pesticide look-ups against the API server stand-in, and the
 * shop's records kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends ServerTestBase {

    @Test
    public void circleListsServerPostsAndAPostedOneShowsOnTop() throws Exception {
        TestApp.login("13800000004", "123456");
        ActivityController<QuanListActivity> controller = Robolectric.buildActivity(QuanListActivity.class).setup();
        final RecyclerView list = TestApp.findList(controller.get().findViewById(R.id.refresh_layout));
        final List<JSONObject> posts = server.store().where("posts", null, "ctime");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == posts.size();
            }
        });
        assertTrue(shows(list, 0, posts.get(0).optString("content")));

        final String text = "今天给鸡舍消了毒，大家也注意防疫。";
        final SubmitQuanActivity submit = Robolectric.buildActivity(SubmitQuanActivity.class).setup().get();
        ((EditText) submit.findViewById(R.id.content_input)).setText(text);
        click(submit.findViewById(R.id.layout_title).findViewById(R.id.rightBtn));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return submit.isFinishing();
            }
        });
        JSONObject stored = server.store().where("posts", p -> text.equals(p.optString("content")), null).get(0);
        assertEquals(server.store().userByPhone("13800000004").optInt("id"), stored.optInt("uid"));

        // Back on the list, it loads its first page again.
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == posts.size() + 1;
            }
        });
        assertTrue(shows(list, 0, text));
    }

    @Test
    public void theCircleListAppendsItsNextPageAtItsEnd() throws Exception {
        addOldPosts(); // more posts than the list's page of 15
        try {
            int all = server.store().table("posts").size();
            QuanListActivity quan = Robolectric.buildActivity(QuanListActivity.class).setup().get();
            final RecyclerView list = TestApp.findList(quan.findViewById(R.id.refresh_layout));
            waitFor(() -> list.getAdapter().getItemCount() == 15);
            // The finger takes the list to its end: the next page is appended and the list stays.
            TestApp.dragToNextPage(list, all);
            assertEquals(list.getAdapter().getItemCount(), ((BaseRefreshAdapter<QuanModel>) list.getAdapter()).getItems().stream().mapToInt(p -> p.id).distinct().count());
            assertEquals("春耕备忘第15条", ((QuanModel) ((BaseRefreshAdapter) list.getAdapter()).getItem(all - 1)).content);
            // A pull brings the first page back, and its header goes back up.
            TestApp.pullToFirstPage(list, 15);
        } finally {
            server.store().table("posts").removeIf(p -> p.optString("content").startsWith("春耕备忘第"));
        }
    }

    @Test
    public void aProfilesCircleEntryCountsThePostsAndItsListPagesOnTheirEnd() throws Exception {
        TestApp.login("13800000001", "123456");
        addOldPosts(); // with the seeded one, more than the list's page of 15
        try {
            int posts = server.store().where("posts", p -> p.optInt("uid") == 1003, null).size();
            NewUserInfoActivity profile = Robolectric.buildActivity(NewUserInfoActivity.class, new Intent().putExtra("BUNDLE_UID", 1003)).setup().get();
            View entry = TestApp.waitForShown(profile.getWindow().getDecorView(), R.id.uc_quan_entry);
            waitFor(() -> ((TextView) entry.findViewById(R.id.uc_quan_count)).getText().toString().equals("" + posts));
            click(entry);
            QuanUserListActivity quan = Robolectric.buildActivity(QuanUserListActivity.class,
                    TestApp.waitForStarted(profile, QuanUserListActivity.class)).setup().get();
            RecyclerView list = TestApp.findList(quan.findViewById(R.id.refresh_layout));
            waitFor(() -> list.getAdapter().getItemCount() == 15);
            TestApp.dragToNextPage(list, posts);
            TestApp.pullToFirstPage(list, 15);
        } finally {
            server.store().table("posts").removeIf(p -> p.optString("content").startsWith("春耕备忘第"));
        }
    }

    /** Adds 15 posts of user 1003, older than the seeded ones, the oldest 春耕备忘第15条. */
    private static void addOldPosts() throws Exception {
        for (int i = 1; i <= 15; i++) {
            server.store().add("posts", new JSONObject().put("uid", 1003).put("content", "春耕备忘第" + i + "条")
                    .put("ctime", Store.now() - 86400L * (10 + i)).put("picUrls", new JSONArray()).put("picThumbs", new JSONArray()));
        }
    }

    @Test
    public void aSavedRecordShowsInTheShopsListAndStaysThere() throws Exception {
        TestApp.login("13800000003", "123456");
        Intent open = new Intent(RuntimeEnvironment.application, RecordListActivity.class).putExtra("BUNDLE_ID", 7);
        RecordListActivity records = Robolectric.buildActivity(RecordListActivity.class, open).setup().get();
        final RecyclerView list = TestApp.findList(records.findViewById(R.id.list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());

        click(records.findViewById(R.id.title_bar).findViewById(R.id.rightBtn));
        Intent next = TestApp.waitForStarted(records, RecordSubmitActivity.class);
        final RecordSubmitActivity submit = Robolectric.buildActivity(RecordSubmitActivity.class, next).setup().get();
        ((EditText) submit.findViewById(R.id.name)).setText("多菌灵可湿性粉剂");
        ((EditText) submit.findViewById(R.id.price)).setText("12.5");
        // Without a type the record is refused and the screen stays.
        click(submit.findViewById(R.id.title_bar).findViewById(R.id.rightBtn));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(!submit.isFinishing());

        click(submit.findViewById(R.id.N));
        click(submit.findViewById(R.id.title_bar).findViewById(R.id.rightBtn));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return submit.isFinishing() && list.getAdapter().getItemCount() == 1;
            }
        });
        assertTrue(shows(list, 0, "多菌灵可湿性粉剂"));

        RecordListActivity again = Robolectric.buildActivity(RecordListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView reopened = TestApp.findList(again.findViewById(R.id.list));
        assertEquals(1, reopened.getAdapter().getItemCount());
        assertTrue(shows(reopened, 0, "12.5"));
    }

    @Test
    public void pestSearchShowsTheServersMatchingEntries() throws Exception {
        BingHaiSearchActivity.initialKeyword = "霜霉";
        final BingHaiSearchActivity search = Robolectric.buildActivity(BingHaiSearchActivity.class).setup().get();
        final PullToRefreshGridView grid = (PullToRefreshGridView) search.findViewById(R.id.gridView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getRefreshableView().getAdapter() != null && grid.getRefreshableView().getAdapter().getCount() == 1;
            }
        });
        assertEquals("黄瓜霜霉病", ((BingHaiInfo) grid.getRefreshableView().getAdapter().getItem(0)).title);
    }

    @Test
    public void pesticideSearchOpensTheServersEntry() throws Exception {
        SearchResultAdapter.searchType = 1;
        NongYaoActivity.model = null;
        CheckSearchActivity search = Robolectric.buildActivity(CheckSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("多菌灵");
        click(search.findViewById(R.id.search_button));
        Intent next = TestApp.waitForStarted(search, NongYaoActivity.class);
        assertEquals("多菌灵", NongYaoActivity.model.name);
        NongYaoActivity shown = Robolectric.buildActivity(NongYaoActivity.class, next).setup().get();
        assertTrue(TestApp.showsText(shown.getWindow().getDecorView(), "杀菌剂"));
    }

    @Test
    public void aCommentOnAPostShowsOnceAndReachesItsAuthor() throws Exception {
        TestApp.login("13800000004", "123456");
        final int tid = server.store().where("posts", p -> p.optInt("uid") == 1000, "ctime").get(0).optInt("id");
        QuanDetailActivity detail = openPost(tid);
        final RecyclerView list = TestApp.findList(detail.findViewById(R.id.refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        final String text = "西红柿用的什么品种？";
        ((EditText) detail.findViewById(R.id.comment_input)).setText(text);
        click(detail.findViewById(R.id.send_button));
        // The new comment is added after the one shown, and that one is not repeated.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && shows(list, 2, text));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        TestApp.login("13800000001", "123456");
        QuanMsgListActivity messages = Robolectric.buildActivity(QuanMsgListActivity.class).setup().get();
        final RecyclerView msgs = TestApp.findList(messages.findViewById(R.id.refresh_layout));
        waitFor(() -> msgs.getAdapter().getItemCount() > 0 && shows(msgs, 0, text));
        assertTrue(shows(msgs, 0, "赵大姐"));
    }

    @Test
    public void theMessageListAppendsOlderMessagesAtItsEnd() throws Exception {
        TestApp.login("13800000001", "123456");
        for (int i = 1; i <= 15; i++) {
            server.store().add("quanmsgs", new JSONObject().put("ruid", 1000).put("content", "旧留言第" + i + "条")
                    .put("ctime", Store.now() - 86400L * (10 + i)).put("fuInfo", new JSONObject().put("id", 1001)));
        }
        try {
            int all = server.store().where("quanmsgs", m -> m.optInt("ruid") == 1000, null).size();
            QuanMsgListActivity messages = Robolectric.buildActivity(QuanMsgListActivity.class).setup().get();
            final RecyclerView list = TestApp.findList(messages.findViewById(R.id.refresh_layout));
            waitFor(() -> list.getAdapter().getItemCount() == 15);
            TestApp.dragToNextPage(list, all);
            assertEquals("旧留言第15条", ((QuanMsgModel) ((BaseRefreshAdapter) list.getAdapter()).getItem(all - 1)).content);
        } finally {
            server.store().table("quanmsgs").removeIf(m -> m.optString("content").startsWith("旧留言第"));
        }
    }

    @Test
    public void aSecondLikeKeepsThePostLiked() throws Exception {
        TestApp.login("13800000002", "123456");
        final int tid = server.store().where("posts", p -> p.optInt("uid") == 1003, "ctime").get(0).optInt("id");
        QuanDetailActivity detail = openPost(tid);
        final RecyclerView list = TestApp.findList(detail.findViewById(R.id.refresh_layout));
        waitFor(() -> list.getAdapter().getItemCount() > 0 && shows(list, 0, "0赞"));
        final TextView like = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.zanTV);
        click(like);
        waitFor(() -> "1赞".equals(like.getText().toString()));
        // A second like is refused and the count stays.
        click(like);
        waitFor(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1赞", like.getText().toString());

        final RecyclerView again = TestApp.findList(openPost(tid).findViewById(R.id.refresh_layout));
        waitFor(() -> again.getAdapter().getItemCount() > 0 && shows(again, 0, "1赞"));
    }

    @Test
    public void pesticideSearchFindsAnEntryByItsRegistrationNumber() throws Exception {
        SearchResultAdapter.searchType = 1;
        NongYaoActivity.model = null;
        CheckSearchActivity search = Robolectric.buildActivity(CheckSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("PD20060002");
        click(search.findViewById(R.id.search_button));
        TestApp.waitForStarted(search, NongYaoActivity.class);
        assertEquals("吡虫啉", NongYaoActivity.model.name);
    }

    private static QuanDetailActivity openPost(int tid) {
        Intent intent = new Intent(RuntimeEnvironment.application, QuanDetailActivity.class).putExtra("BUNDLE_ID", tid);
        return Robolectric.buildActivity(QuanDetailActivity.class, intent).setup().get();
    }

    private static boolean shows(RecyclerView list, int position, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return TestApp.showsText(list.findViewHolderForAdapterPosition(position).itemView, text);
    }
}
