/*
 * Shows a paged list of replies of one of four kinds, chosen by the type extra: the user's own, an
 * expert's, a user's popular replies, or followed replies. initViews registers with EventBus,
 * wires the pull-refresh layout to the adapter and loads the first page. Refresh reloads from
 * offset 0, and load-more continues from the adapter's item count, 15 items per page. Each
 * loadReplies call picks the request and title from replyType, parses "list" into models and hands
 * them to adapter.loadPage. Comment-count events update matching replies in place, and
 * onIndexChanged shows a one-time tooltip on a card's avatar.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipStep;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipTarget;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.event.IntPairHolder;
import com.telrivel.peacantdoctor.net.ExpertReplyListRequest;
import com.telrivel.peacantdoctor.net.FollowReplyListRequest;
import com.telrivel.peacantdoctor.net.UserHotReplyListRequest;
import com.telrivel.peacantdoctor.net.UserReplyListRequest;
import com.telrivel.peacantdoctor.question.model.QuestionQualityModel;
import com.telrivel.peacantdoctor.question.widget.QuestionQualityCardView;
import com.telrivel.peacantdoctor.user.UserManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListOfUserActivity extends BaseSlideActivity implements IndexListener {
    /**
     * Whose replies to show; used by the expert and hot-user requests and compared with the
     * signed-in user's id to pick the title.
     */
    private int userId;
    /**
     * One of the TYPE_ constants; it is 0, TYPE_USER, when the bundle has no such key.
     */
    private int replyType;
    private PullRefreshLayout refreshLayout;
    private QuestionQualityAdapter2 adapter;
    private BaseTitleBar titleBar13;

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            // The next page starts at the current item count; after two pages of 15, for example,
            // the request asks for offset 30.
            loadReplies(adapter.getItemCount(), 15);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onRefresh() {
            loadReplies(0, 15);
        }
    };

    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            userId = b.getInt("BUNDLE_UID");
            replyType = b.getInt("BUNDLE_TYPE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_user_reply_list);
        // Registered here and unregistered in onDestroy, so pinglunCountUpdateEvent stops
        // receiving events once the screen is gone.
        EventBus.getDefault().register(this);
        titleBar13 = (BaseTitleBar) findViewById(R.id.titlebar13);
        titleBar13.hideSubmitButton();
        titleBar13.applyStatusBar(this);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_13);
        titleBar13.setGotoTop(refreshLayout);
        adapter = new QuestionQualityAdapter2(this, this);
        refreshLayout.setAdapter(adapter);

        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        showLoading();
        loadReplies(0, 15);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadReplies(final int offset, final int count) {
        ApiRequest request = null;
        // The title is set again on every load, following replyType, which is only assigned in
        // initData.
        if (replyType == TYPE_USER) {
            titleBar13.setTitle("我的回答");
            request = new UserReplyListRequest(offset, count);
        } else if (replyType == TYPE_EXPERT) {
            // Needs a signed-in user model; when its id equals userId the expert list is the
            // viewer's own and gets the first-person title.
            int myUid = UserManager.getInstance().getUserModel().userId;
            titleBar13.setTitle((myUid != userId) ? "他的回答" : "我的回答");
            request = new ExpertReplyListRequest(offset, count, userId);
        } else if (replyType == TYPE_HOT_USER) {
            titleBar13.setTitle("热门回答");
            request = new UserHotReplyListRequest(offset, count, userId);
        } else if (replyType == TYPE_FOLLOW) {
            titleBar13.setTitle("我关注的回答");
            request = new FollowReplyListRequest(offset, count);
        }
        // A type outside the four constants sends no request.
        if (request == null) {
            return;
        }

        ApiResponse resp = new ApiResponse() {
            ArrayList<QuestionQualityModel> models = new ArrayList<QuestionQualityModel>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a first-page load owns the pull-to-refresh spinner, so a failed load-more
                // leaves it alone.
                if (offset == 0) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                // Passes whether this page replaces the list (offset 0) and the requested count
                // together with the parsed models.
                adapter.loadPage((offset == 0), count, refreshLayout, models);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // A missing "list" yields an empty page rather than an exception.
                JSONArray array = body.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        QuestionQualityModel quality = new QuestionQualityModel(array.optJSONObject(i));
                        models.add(quality);
                    }
                }
            }
        };
        pageHelper.request(request, resp);
    }

    /**
     * event.second is matched against reply ids and event.first becomes the new comment count;
     * items without a reply are skipped.
     */
    @Subscribe
    public void pinglunCountUpdateEvent(final IntPairHolder event) {
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<QuestionQualityModel>() {
            @Override
            public boolean matches(int position, QuestionQualityModel item) {
                return (item.reply != null) && (item.reply.id == event.second);
            }

            @Override
            public void onMatched(int position, QuestionQualityModel item) {
                if (item.reply != null) {
                    item.reply.commentCount = event.first;
                }
            }
        });
    }

    /**
     * Private, unlike the other three, so only code inside this class can name the follow type.
     */
    private static final int TYPE_FOLLOW = 3;
    public static final int TYPE_HOT_USER = 2;
    public static final int TYPE_EXPERT = 1;
    public static final int TYPE_USER = 0;


    @Override
    public void onIndexChanged(int index) {
        // Once the flag is stored the tooltip is not shown again, however often the index changes.
        final boolean guide = PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", false);
        if (guide) {
            return;
        }
        // Anchors the tip on the reported item only when its item type is 1; otherwise the first
        // card is used.
        final int position = (adapter.getItem(index).itemType == 1) ? index : 0;
        new TipStep() {
            View targetView;

            @Override
            public void onTargetResult(boolean shown) {
                super.onTargetResult(shown);
                // Stores the flag whether or not the tip was shown, so the tip is tried once.
                PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", true);
            }

            @Override
            protected void showStep() {
                // createTarget reads targetView, which is assigned only when this loader builds
                // the card and returns its avatar view.
                refreshLayout.preloadCard(position, 5f, new PullRefreshLayout.CardLoader<QuestionQualityCardView>(this) {
                    @Override
                    protected View createItemView(QuestionQualityCardView card) {
                        targetView = card.avatarView;
                        return card.avatarView;
                    }
                });
            }

            @Override
            protected TipTarget createTarget() {
                return new TipTarget(targetView, "您可以点击进入这名网友的个人页面,并关注他.");
            }
        }.show(ReplyListOfUserActivity.this);
    }
}
