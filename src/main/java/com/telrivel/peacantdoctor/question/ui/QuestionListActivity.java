/*
 * Shows a paged list of question cards whose data source and title are chosen by the integer list
 * type from the intent. loadQuestions maps each type from 0 to 11 to a request; any other value
 * finishes the activity. Pull-to-refresh and load-more both call loadQuestions with a page size of
 * 15. Types 5 to 8 page by the server's "pretime" value, and the other types page by the adapter's
 * item count used as an offset. Parsed QuestionModels go to adapter.loadPage. EventBus stays
 * registered from onCreate to onDestroy so reply and question events can update or remove cards in
 * place.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.QuestionDeletedHolder;
import com.telrivel.peacantdoctor.event.QuestionUpdatedHolder;
import com.telrivel.peacantdoctor.event.ReplyAddedHolder;
import com.telrivel.peacantdoctor.event.ReplyUpdatedHolder;
import com.telrivel.peacantdoctor.net.AdoptReplyListRequest;
import com.telrivel.peacantdoctor.net.AdoptedReplyListRequest;
import com.telrivel.peacantdoctor.net.ExpertQuestionListRequest;
import com.telrivel.peacantdoctor.net.FollowQuestionListRequest;
import com.telrivel.peacantdoctor.net.InterestedQuestionsRequest;
import com.telrivel.peacantdoctor.net.QuanziRequest;
import com.telrivel.peacantdoctor.net.QuestionLocationRequest;
import com.telrivel.peacantdoctor.net.UserGoodReplyListRequest;
import com.telrivel.peacantdoctor.net.VisitedQuestionsRequest;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.widget.QuestionCardView;
import com.telrivel.peacantdoctor.question.widget.QuestionEditFlowBar;
import com.telrivel.peacantdoctor.user.UserManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the edit flow bar's callback, the primary action does nothing and the secondary action
 * deletes the card's question.
 */
public class QuestionListActivity extends BaseSlideActivity implements QuestionEditFlowBar.FlowActionListener {
    // 列表类型
    private int listType;

    // 用户ID
    private int uid;

    private BaseTitleBar listTitleBar;
    private QuestionEditFlowBar editFlowBar;
    private PullRefreshLayout refreshLayout;

    // 服务端返回的时间，用于分页
    private long preTime;

    private QuestionCardAdapter adapter;

    /**
     * Only refresh and load-more do anything here; both request 15 items, and refresh asks again
     * for the first page.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {

        @Override
        public void onLoadMore() {
            loadQuestions(15, false);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onRefresh() {
            loadQuestions(15, true);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt without a default gives 0 for a missing key, so an intent with no
            // "BUNDLE_TYPE" shows list type 0.
            uid = bundle.getInt("BUNDLE_UID");
            listType = bundle.getInt("BUNDLE_TYPE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.act_question_list);
        listTitleBar = (BaseTitleBar) findViewById(R.id.base_title_bar);
        listTitleBar.applyStatusBar(this);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        // 返回顶部
        listTitleBar.setGotoTop(refreshLayout);
        adapter = new QuestionCardAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        listTitleBar.setTitle("");
        listTitleBar.hideSubmitButton();
        editFlowBar = (QuestionEditFlowBar) findViewById(R.id.edit_flow_bar);
        editFlowBar.setCallBack(this);
        // The loading view shown here is hidden again in both onError and showMessage of the first
        // request.
        showLoading();
        loadQuestions(15, true);
    }

    @Override
    public void onPrimaryAction(QuestionCardView view) {

    }

    @Override
    public void onSecondaryAction(QuestionCardView view) {
        view.deleteQuestion();
    }

    private void loadQuestions(int pageCount, final boolean fresh) {
        // startTime is 0 for a first page and non-zero for an appended page. For example, with 30
        // cards loaded, a type 0 load-more sends offset 30 and sets startTime to 30. A load-more
        // with an empty adapter, or a pretime of 0 from the server, also yields 0 and is treated
        // like a refresh.
        long startTime = 0;
        ApiRequest request = null;
        switch (listType) {
            case 0:
                // The title switches between the user's own list and another user's list by
                // comparing the logged-in user id with the uid extra.
                listTitleBar.setTitle(UserManager.getInstance().getUserModel().userId == uid ? "我的提问" : "他的提问");
                request = new ExpertQuestionListRequest(pageCount, fresh ? 0 : adapter.getItemCount(), uid);
                startTime = fresh ? 0 : adapter.getItemCount();
                break;
            case 1:
                listTitleBar.setTitle("");
                // Types 1 and 2 differ only in the third argument, 0 versus 1. Type 3 sends the
                // same request as type 2 under a different title.
                request = new UserGoodReplyListRequest(pageCount, fresh ? 0 : adapter.getItemCount(), 0, uid);
                startTime = fresh ? 0 : adapter.getItemCount();
                break;
            case 2:
                listTitleBar.setTitle("");
                request = new UserGoodReplyListRequest(pageCount, fresh ? 0 : adapter.getItemCount(), 1, uid);
                startTime = fresh ? 0 : adapter.getItemCount();
                break;
            case 3:
                listTitleBar.setTitle("热门问题");
                request = new UserGoodReplyListRequest(pageCount, fresh ? 0 : adapter.getItemCount(), 1, uid);
                startTime = fresh ? 0 : adapter.getItemCount();
                break;
            case 4:
                listTitleBar.setTitle("我的提问");
                request = new ExpertQuestionListRequest(pageCount, fresh ? 0 : adapter.getItemCount(), uid);
                startTime = fresh ? 0 : adapter.getItemCount();
                break;
            case 5:
                listTitleBar.setTitle("附近问题");
                request = new QuestionLocationRequest();

                // The district and coordinates are read from the LocationInfo singleton when the
                // request is built, not cached by this activity.
                request.addParam("district", LocationInfo.getInstance().district);
                request.addParam("lat", "" + LocationInfo.getInstance().latitude);
                request.addParam("lon", "" + LocationInfo.getInstance().longitude);
                // Types 5 to 8 send the literal 15 rather than pageCount. Both callers in this
                // file pass 15, so the two agree.
                request.addParam("rn", 15 + "");
                // On load-more, the pretime from the previous response is sent back, so the server
                // continues after the last page it returned.
                request.addParam("precreatetime", (fresh ? 0 : preTime) + "");
                startTime = fresh ? 0 : preTime;
                break;
            case 6:
                listTitleBar.setTitle("问答浏览记录");
                request = new VisitedQuestionsRequest();
                request.addParam("rn", 15 + "");
                request.addParam("precreatetime", (fresh ? 0 : preTime) + "");
                startTime = fresh ? 0 : preTime;
                break;
            case 7:
                listTitleBar.setTitle("关注作物的问题");
                request = new InterestedQuestionsRequest();
                request.addParam("rn", 15 + "");
                request.addParam("precreatetime", (fresh ? 0 : preTime) + "");
                startTime = fresh ? 0 : preTime;
                break;
            case 8:
                listTitleBar.setTitle("粉丝的提问");
                request = new QuanziRequest();
                request.addParam("rn", 15 + "");
                request.addParam("precreatetime", (fresh ? 0 : preTime) + "");
                startTime = fresh ? 0 : preTime;
                break;
            case 9:
                listTitleBar.setTitle("我关注的问题");
                request = new FollowQuestionListRequest(pageCount, fresh ? 0 : adapter.getItemCount());
                startTime = fresh ? 0 : adapter.getItemCount();
                break;
            case 10:
                listTitleBar.setTitle("采纳的回答");
                // Unlike the other constructors, the adoption requests take the offset before the
                // page size.
                request = new AdoptReplyListRequest(fresh ? 0 : adapter.getItemCount(), pageCount, uid);
                startTime = fresh ? 0 : adapter.getItemCount();
                break;
            case 11:
                listTitleBar.setTitle("被采纳的回答");
                request = new AdoptedReplyListRequest(fresh ? 0 : adapter.getItemCount(), pageCount, uid);
                startTime = fresh ? 0 : adapter.getItemCount();
                break;
            // An unknown list type closes the screen without sending a request.
            default:
                finish();
                return;
        }
        // A final copy lets the anonymous response decide, when it arrives, whether to replace or
        // append.
        final long capturedStartTime = startTime;
        pageHelper.request(request, new ApiResponse() {
            // Each request gets its own list, filled in parseBody and handed to the adapter in
            // showMessage.
            ArrayList<QuestionModel> questions = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a first-page failure stops the refresh spinner here; a failed load-more
                // leaves the refresh layout alone.
                if (capturedStartTime == 0) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                // Whatever parseBody collected is passed, which may be empty. The first argument
                // replaces the list when capturedStartTime is 0 and appends otherwise.
                adapter.loadPage(capturedStartTime == 0, 15, refreshLayout, questions);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // Overwritten on every response, refreshes included. It becomes 0 when "pretime"
                // is absent, and later only the types 5 to 8 read it.
                QuestionListActivity.this.preTime = body.optLong("pretime");
                JSONArray questionArray = body.optJSONArray("list");
                if (questionArray != null) {
                    QuestionModel questionModel;
                    int size = questionArray.length();
                    for (int i = 0; i < size; i++) {
                        // Each element of "list" must be a JSON object, otherwise the cast throws.
                        questionModel = new QuestionModel((JSONObject) questionArray.get(i));
                        questions.add(questionModel);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finds the card for the question the new reply belongs to, marks it as no longer answerable
     * and attaches the reply. It then posts a QuestionUpdatedHolder, which this activity also
     * receives in updateQuestionModel to redraw the card.
     */
    @Subscribe
    public void onSubmitReply(final ReplyAddedHolder holder) {
        Object found = adapter.findItem(new BaseRefreshAdapter.ItemMatcher<QuestionModel>() {
            @Override
            public boolean matches(int index, QuestionModel item) {
                // The instanceof test also rejects null items before qid is read.
                return item instanceof QuestionModel && item.qid == holder.reply.questionId;
            }
        });
        if (found != null) {
            QuestionModel model = (QuestionModel) found;
            model.canAnswer = false;
            model.myReply = holder.reply;
            EventBus.getDefault().post(new QuestionUpdatedHolder(model));
        }
    }

    /**
     * Like onSubmitReply, but canAnswer is left unchanged; only the attached reply is replaced.
     */
    @Subscribe
    public void onSubmitUpdateReply(final ReplyUpdatedHolder holder) {
        Object found = adapter.findItem(new BaseRefreshAdapter.ItemMatcher<QuestionModel>() {
            @Override
            public boolean matches(int index, QuestionModel item) {
                return item instanceof QuestionModel && item.qid == holder.reply.questionId;
            }
        });
        if (found != null) {
            QuestionModel model = (QuestionModel) found;
            model.myReply = holder.reply;
            // As in onSubmitReply, the posted event comes back to updateQuestionModel in this same
            // activity.
            EventBus.getDefault().post(new QuestionUpdatedHolder(model));
        }
    }

    @Subscribe
    public void removeQuestionModel(QuestionDeletedHolder holder) {
        // Fired when a question is deleted elsewhere, including by onSecondaryAction, so the card
        // disappears from this list.
        adapter.removeItem(holder.question);
    }

    @Subscribe
    public void updateQuestionModel(QuestionUpdatedHolder holder) {
        adapter.updateItem(holder.question);
    }

}
