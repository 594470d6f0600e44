/*
 * Shows a paged list of either comments or disapprovals on one reply, and lets the user sort it,
 * refresh it, load more and open a submission screen. initData reads the reply, the question and
 * the mode from the Intent extras. initViews then builds the list and starts loadComments(0). In
 * each response, parseBody stores the cursor time, question id and disapproval flag, and
 * showMessage applies them to the adapter and the buttons. EventBus events, received between
 * onCreate and onDestroy, insert newly submitted comments, remove deleted ones and toggle the
 * action button. In comment mode, the item count and reply id are posted once the last page is
 * loaded.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.event.CommentHolder;
import com.telrivel.peacantdoctor.event.CommentItemHolder;
import com.telrivel.peacantdoctor.event.FourIntHolder;
import com.telrivel.peacantdoctor.event.IntPairHolder;
import com.telrivel.peacantdoctor.net.QuestionCommentsRequest;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.question.model.CommentModel;
import com.telrivel.peacantdoctor.question.widget.CommentCardView;
import com.telrivel.peacantdoctor.question.widget.CommentSortCard;
import com.telrivel.peacantdoctor.question.widget.TouchDismissCard;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseSlideActivity implements View.OnClickListener {
    /**
     * Sent as "rn" with every request and handed to the adapter's loadPage along with each page.
     */
    private static int PAGE_SIZE = 30;

    public static String ORDER_DESC = "desc";
    public static String ORDER_ASC = "asc";

    /**
     * The title doubles as the mode: TYPE_COMMENT selects the comment list, and any other title is
     * treated as the disapproval list, which requests send as disapproval=1.
     */
    public static String TYPE_COMMENT = "评论";
    public static String TYPE_DISAPPROVE = "反对";

    /**
     * Sent as "rid", and compared with comment.level to decide whether an incoming CommentHolder
     * event belongs to this list.
     */
    public int replyId;
    public int questionId;
    private int askerId;

    private int hasZan;
    private int isFollow;

    private int replyerUid;
    private boolean fromQuestionDetail = false;

    private TextView actionButton;
    private View submitView;
    private TextView emptyText;
    private PullRefreshLayout refreshLayout;
    private CommentSortCard optionsMenu;

    private CommentAdapter adapter;

    /**
     * Refreshed from every response and copied into hideAction in showMessage, so a viewer who has
     * already disapproved loses the action button.
     */
    private int hasDisapproval;
    private int qid;
    private int zanCount;
    private String replyerName;


    public String title;
    private boolean hideAction;

    /**
     * Sent with every request; the sort menu toggles it and reloads from the first page.
     */
    private String order = CommentListActivity.ORDER_DESC;

    /**
     * Pagination cursor taken from the latest response and passed to loadComments by onLoadMore; 0
     * means the first page.
     */
    private int lastTime;
    private boolean guideShown = false;//引导是否已展示过

    /**
     * Sets the empty-list text and the action button from the viewer's role and the mode. In
     * comment mode the button always shows, and its label is checked first for the replier, then
     * the asker, then anyone else. In disapproval mode it is hidden while hideAction is set. The
     * views and title must already be set, so it runs only after responses and events.
     */
    private void updateViews() {
        if (UserManager.getInstance().isCurrentUser(replyerUid)) {
            emptyText.setText("暂无记录，您可以继续回答（补充）用户的问题");
        } else {
            emptyText.setText("暂无记录，请分享您的观点");
        }
        if (title.equals(TYPE_COMMENT)) {
            submitView.setVisibility(View.VISIBLE);
            if (UserManager.getInstance().isCurrentUser(replyerUid)) {
                actionButton.setText("继续回答");
            } else if (UserManager.getInstance().isCurrentUser(askerId)) {
                actionButton.setText("我要追问");
            } else {
                actionButton.setText("我要评论");
            }
        } else {
            if (hideAction) {
                submitView.setVisibility(View.GONE);
            } else {
                submitView.setVisibility(View.VISIBLE);
                actionButton.setText("我要反对");
            }
        }
    }

    // 评论后显示新评论
    private ArrayList<CommentModel> pendingModels = new ArrayList<>();

    /**
     * Anchors the one-time hint on the name of the topmost visible card and persists that it was
     * shown. If no card exists at that position, for example on an empty list, nothing is
     * recorded, so the next idle scroll or successful load tries again.
     */
    private void showGuide() {
        if (guideShown) {
            return;
        }
        int pos = refreshLayout.getLayoutManager().findFirstVisibleItemPosition(); //视图顶端的item在adapter中的位置
        CommentCardView cardView = (CommentCardView) refreshLayout.getCardView(pos);
        if (cardView != null) {
            int[] location = new int[2];
            cardView.getLocationInWindow(location);
            TouchDismissCard card = new TouchDismissCard(this);
            card.showAt(cardView.getNameTextView(), 10);
            guideShown = true;
            PreferenceStore.getInstance().putBoolean("KEY_GUIDE_PINGLUN_TA", true);
        }
    }

    /**
     * Ignores events for other replies by comparing level with replyId. Ascending order appends
     * the comment and scrolls to the end; descending order inserts it at position 0 and scrolls to
     * the top, which is where each order places the newest item.
     */
    @Subscribe
    public void addCommentModel(CommentHolder holder) {
        if (holder.comment.level == replyId) {
            int loc;
            if (ORDER_ASC.equals(order)) {
                pendingModels.add(holder.comment);
                adapter.addItem(holder.comment);
                loc = adapter.getItemCount() - 1;
            } else {
                adapter.insertFirst(holder.comment);
                loc = 0;
            }
            refreshLayout.scrollToPosition(loc);

            if (adapter.isLastPage() && title.equals(TYPE_COMMENT)) { // 只有针对评论展示.
                // The current count and replyId are posted only once the last page is in, and only
                // for the comment list, never for the disapproval list.
                EventBus.getDefault().post(new IntPairHolder(adapter.getItemCount(), replyId));
            }
        }
    }

    @Subscribe
    public void onChangeUpdate(FourIntHolder holder) {
        // updateViews reads hideAction only in disapproval mode, so in comment mode this event
        // leaves the button visible.
        hideAction = holder.third > 0;//第三个字段决定是否展示 我要反对
        updateViews();
    }

    @Subscribe
    public void removeSnippetModel(CommentItemHolder holder) {
        // Drops a deleted comment from the list; which item matches is decided by the adapter's
        // removeItem.
        adapter.removeItem(holder.comment);
    }

    /**
     * A fromTime of 0 fetches the first page, for a refresh or a re-sort; any other value
     * continues after that cursor. The response object keeps its own lists, which showMessage
     * relies on parseBody having filled.
     */
    public void loadComments(final int fromTime) {
        ApiRequest request = new QuestionCommentsRequest();
        request.addParam("rn", PAGE_SIZE + "");
        request.addParam("order", order);
        request.addParam("pretime", fromTime + "");
        request.addParam("rid", replyId + "");
        // The disapproval flag follows the mode: "0" for the comment list, "1" otherwise.
        request.addParam("disapproval", title.equals(TYPE_COMMENT) ? "0" : "1");
        pageHelper.request(request, new ApiResponse() {
            ArrayList<CommentModel> parsedModels = new ArrayList<>();
            private ArrayList<CommentModel> matchedModels = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a first-page load stops the indicator here on error; a failed load-more
                // leaves it alone.
                if (fromTime == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                // State is only touched on a successful response, meaning errNo is 0.
                if (errNo == 0) {
                    // A missing or zero qid keeps the id that came in the Intent.
                    questionId = qid > 0 ? qid : questionId;
                    hideAction = hasDisapproval > 0;//反对后隐藏我要反对按钮
                    // Removes the local copies of comments this page also returns, so each shows
                    // once. For example, a comment appended in ascending order sits at the end;
                    // when a later page returns it, the local item is removed and the server copy
                    // arrives with the page.
                    adapter.removeItems(matchedModels);
                    // The first argument tells the adapter to replace the list for a first-page
                    // load and to append otherwise.
                    adapter.loadPage(fromTime == 0, PAGE_SIZE, refreshLayout, parsedModels);

                    if (adapter.isLastPage() && title.equals(TYPE_COMMENT)) { // 只有针对评论展示.
                        EventBus.getDefault().post(new IntPairHolder(adapter.getItemCount(), replyId));
                    }

                    // The 100 ms delay lets the new cards be laid out before showGuide looks up
                    // the top visible one.
                    pageHelper.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGuide();
                        }
                    }, 100);
                    updateViews();
                }
            }

            @Override
            public void parseBody(final JSONObject bodyObject, final boolean isCache) throws JSONException {
                super.parseBody(bodyObject, isCache);
                // The server "time" is kept as the pretime cursor that onLoadMore sends next.
                lastTime = bodyObject.optInt("time");
                isFollow = bodyObject.optInt("isfollow");
                hasZan = bodyObject.optInt("haszan");
                qid = bodyObject.optInt("qid");
                hasDisapproval = bodyObject.optInt("hasdisapproval");
                zanCount = bodyObject.optInt("zancount");

                // A response without a "data" array produces an empty page rather than an error.
                JSONArray list = bodyObject.optJSONArray("data");

                if (list != null) {
                    final int length = list.length();
                    CommentModel model;
                    for (int i = 0; i < length; ++i) {
                        model = new CommentModel(list.optJSONObject(i));
                        // Tags each model with the reply it belongs to, the same value
                        // addCommentModel checks events against.
                        model.level = replyId;//主回复ID
                        // A fetched comment equal to one added locally goes to matchedModels and
                        // leaves pendingModels, so it is matched only once.
                        if (pendingModels.contains(model)) {
                            matchedModels.add(model);
                            pendingModels.remove(model);
                        }
                        parsedModels.add(model);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                refreshLayout.setRefreshing(fromTime == 0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events only reach a live activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any extra that is absent falls back to 0 or false, and the title falls back to the
            // comment mode.
            replyId = bundle.getInt("BUNDLE_RID", 0);
            questionId = bundle.getInt("BUNDLE_QID", 0);
            replyerUid = bundle.getInt("BUNDLE_RUID", 0);
            fromQuestionDetail = bundle.getBoolean("BUNDLE_FROM_QUESTION_DETAIL", false);
            replyerName = bundle.getString("BUNDLE_REPLYER_NAME");
            askerId = bundle.getInt("BUNDLE_ASKER_ID", 0);
            title = bundle.getString("BUNDLE_TITLE", TYPE_COMMENT);
            hideAction = bundle.getBoolean("BUNDLE_BOOLEAN", false);// 是否隐藏反对按钮.
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_comment_list);

        optionsMenu = new CommentSortCard(this);

        // Read from preferences so the guide appears once across launches, not once per screen.
        guideShown = PreferenceStore.getInstance().getBoolean("KEY_GUIDE_PINGLUN_TA", false);

        BaseTitleBar mTitleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitle(title);
        mTitleBar.applyStatusBar(this);
        mTitleBar.showTitleMenu();
        mTitleBar.setMenuIcon(R.drawable.ic_menu);
        mTitleBar.setTitleMenuBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                optionsMenu.show();
                optionsMenu.hideTips();
                optionsMenu.setSortOrder(order);
                // The filter entry, which opens QuestionDetailListActivity, is hidden when this
                // screen was itself opened from the question detail.
                optionsMenu.setFilterVisible(!fromQuestionDetail);
                if (!fromQuestionDetail) {
                    optionsMenu.setFilterClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CommentListActivity.this, QuestionDetailListActivity.class);
                            intent.putExtra("BUNDLE_QID", questionId);
                            startActivity(intent);
                            optionsMenu.dismiss();
                        }
                    });
                }
                optionsMenu.setSortClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips between desc and asc, then reloads from the first page, because
                        // the loaded items are in the old order.
                        order = order.equals(ORDER_DESC) ? ORDER_ASC : ORDER_DESC;
                        optionsMenu.setSortOrder(order);
                        optionsMenu.dismiss();
                        loadComments(0); // 重新加载
                    }
                });
            }
        });

        actionButton = (TextView) findViewById(R.id.action_button);

        submitView = findViewById(R.id.submit_view);
        submitView.setOnClickListener(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.recycle_view);
        // The adapter must exist before the first load, since responses and events write into it.
        refreshLayout.setAdapter(adapter = new CommentAdapter(this));
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {
                // Continues from the cursor stored by the last parseBody.
                loadComments(lastTime);
            }

            @Override
            public void onRefresh() {
                loadComments(0);
            }

            @Override
            public void setRefreshing(boolean refreshing) {
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showGuide();
                }
            }
        });

        // The indicator is turned on before the first load.
        refreshLayout.setRefreshing(true);

        emptyText = (TextView) findViewById(R.id.empty_view);
        refreshLayout.setEmptyView(emptyText);
        emptyText.setOnClickListener(this);

        loadComments(0);
    }

    @Override
    public void onClick(final View view) {
        // Rapid repeated taps are ignored.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // Only the submit area opens a submission. It requires login first, and in disapproval
        // mode the replier gets a toast instead, since they cannot disapprove their own answer.
        if (submitView == view) {
            if (!UserManager.getInstance().isLoggedIn()) {
                UserManager.getInstance().openLogin();
                return;
            }
            if (!title.equals(TYPE_COMMENT) && UserManager.getInstance().isCurrentUser(replyerUid)) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("不能评价自己的回答");
                toastHelper.setShortDuration();
                toastHelper.show();
                return;
            }
            Intent intent = new Intent(CommentListActivity.this, SubmitCommentActivity.class);
            intent.putExtra("BUNDLE_RID", replyId);
            intent.putExtra("BUNDLE_QID", questionId);
            intent.putExtra("BUNDLE_REPLYER_NAME", replyerName);
            intent.putExtra("BUNDLE_ASKER_ID", askerId);
            intent.putExtra("BUNDLE_TITLE", title);
            startActivity(intent);
        }
    }
}
