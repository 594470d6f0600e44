/*
 * Shows a pull-to-refresh feed of question items, paged by a time cursor. Each load goes through
 * loadQuestions. onVisible asks for the first page cache-first. Pull-to-refresh and the refresh
 * events ask for it from the network, and load-more sends the stored preTime cursor. parseBody
 * fills one list per source, and showMessage hands it to the adapter. EventBus handlers,
 * registered in onCreate and unregistered in onDestroy, patch reply counters of loaded items in
 * place. A follow tip and an invite card are each shown once, gated by stored preferences.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipStep;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipTarget;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.event.FourIntHolder;
import com.telrivel.peacantdoctor.event.IntPairHolder;
import com.telrivel.peacantdoctor.event.StringFlagHolder;
import com.telrivel.peacantdoctor.net.AndroidRecommendRequest;
import com.telrivel.peacantdoctor.question.model.QuestionQualityModel;
import com.telrivel.peacantdoctor.question.widget.InviteCodeCard;
import com.telrivel.peacantdoctor.question.widget.QuestionQualityCardView;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.WxShareHandler;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.MyFriendActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionQualityFragment extends BaseFragment implements View.OnClickListener, IndexListener {
    private PullRefreshLayout refreshLayout;
    private QuestionQualityAdapter adapter;
    /**
     * The cursor from the last response's "pretime". It is sent as "precreatetime" only by
     * onLoadMore.
     */
    private long preTime = 0;
    /**
     * Cleared by any response not read from the cache, which stops onVisible from reloading for
     * the rest of this fragment's life.
     */
    private boolean hasMore = true;
    /**
     * A copy of the stored KEY_MAIN_CODE flag, as read before showInviteDialog sets it.
     */
    private boolean mainCodeShown;

    /**
     * Only onLoadMore and onRefresh act. Load-more continues from the stored cursor without
     * caching, and a refresh restarts at cursor 0, caches the answer and goes to the network
     * first.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onLoadMore() {
            loadQuestions(preTime, false, false);
        }

        @Override
        public void onRefresh() {
            loadQuestions(0, true, false);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }
    };

    /**
     * A preCreateTime of 0 means the first page, which also turns the refresh spinner on. Both
     * branches ask for 15 items, and only a later page adds the cursor.
     */
    private void loadQuestions(final long preCreateTime, boolean cacheResponse, boolean cacheFirst) {
        ApiRequest request = new AndroidRecommendRequest();
        if (preCreateTime == 0) {
            refreshLayout.setRefreshing(true);
            request.addParam("rn", "" + 15);
        } else {
            request.addParam("rn", "" + 15);
            request.addParam("precreatetime", preCreateTime + "");
        }
        // The two cache flags are passed to the request unchanged: cacheResponse stores the
        // answer, and cacheFirst serves a stored answer first.
        request.setCacheResponse(cacheResponse);
        request.setCacheFirst(cacheFirst);
        getBaseActivity().pageHelper.request(request, new ApiResponse() {
            ArrayList<QuestionQualityModel> networkItems;
            ArrayList<QuestionQualityModel> cachedItems;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only first-page requests turned the spinner on, so only they turn it off on
                // error.
                if (preCreateTime == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                BaseRefreshAdapter baseRefreshAdapter = adapter;
                if (isFromCache) {
                    // The list passed in follows the from-cache flag, the same way parseBody
                    // picks it. The first argument is true for no-cursor requests.
                    baseRefreshAdapter.loadPageWithOptions(preCreateTime == 0, 15,
                            refreshLayout, cachedItems, true, isFromCache);
                } else {
                    // A network answer passes false where the cached branch passes true, so the
                    // adapter can tell the two apart.
                    baseRefreshAdapter.loadPageWithOptions(preCreateTime == 0, 15,
                            refreshLayout, networkItems, false, isFromCache);
                }

                if (!isFromCache) {
                    QuestionQualityFragment.this.hasMore = false;
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                //解析绑定list
                if (fromCache) {
                    // Each body gets a new list for its source, so cached and network items never
                    // mix. When errNo is not 0 the list stays empty and is still passed to the
                    // adapter.
                    cachedItems = new ArrayList<>();
                } else {
                    networkItems = new ArrayList<>();
                }

                if (errNo == 0) {
                    // If "pretime" is absent, optLong gives 0. The next onLoadMore then sends no
                    // cursor.
                    QuestionQualityFragment.this.preTime = body.optLong("pretime");
                    body.optInt("scores");
                    JSONArray array = body.optJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        QuestionQualityModel model = new QuestionQualityModel(object);
                        if (fromCache) {
                            cachedItems.add(model);
                        } else {
                            networkItems.add(model);
                        }
                    }
                }
            }
        });
    }

    /**
     * onContextReady is called before the fragment is returned, so the caller gets a fragment
     * already given its context.
     */
    public static QuestionQualityFragment newInstance(Context context) {
        QuestionQualityFragment fragment = new QuestionQualityFragment();
        fragment.onContextReady(context);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_list;
    }

    @Override
    protected void initViews() {
        super.initViews();

        refreshLayout = (PullRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setPreLoad(10);
        adapter = new QuestionQualityAdapter(getBaseActivity(), this);
        // The adapter gets this fragment as its second argument, and onIndexChanged below is the
        // IndexListener method.
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // Runs on every view creation, but the stored flag limits the card to one showing.
        showInviteDialog();
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // refreshLayout is null before initViews. Each time the fragment becomes visible, the
        // first page is requested from the cache first, and its answer is cached.
        if (hasMore && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            loadQuestions(0, true, true);
        }
    }

    @Subscribe
    public void onChangeUpdateZan(final FourIntHolder holder) {
        // Events can arrive before initViews has created the adapter, and they are then ignored.
        if (adapter == null) {
            return;
        }

        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<QuestionQualityModel>() {

            @Override
            public boolean matches(int itemIndex, QuestionQualityModel item) {
                // Items are matched by reply id against holder.first, and items with no reply
                // never match.
                return item.reply != null && item.reply.id == holder.first;
            }

            @Override
            public void onMatched(int itemIndex, QuestionQualityModel matchedItem) {
                if (matchedItem.reply != null) {
                    matchedItem.reply.zanCount = holder.second;
                    // The third and fourth values act as booleans, true when above 0. For example,
                    // a holder of (42, 7, 0, 1) gives reply 42 zanCount 7, hasDisapproval false
                    // and hasZan true.
                    matchedItem.reply.hasDisapproval = holder.third > 0;
                    matchedItem.reply.hasZan = holder.fourth > 0;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        RequestThrottle.isRapidClick();
    }

    @Subscribe
    public void pinglunCountUpdateEvent(final IntPairHolder countHolder) {
        if (adapter == null) {
            return;
        }
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<QuestionQualityModel>() {

            @Override
            public boolean matches(int itemIndex, QuestionQualityModel item) {
                // The order here is the reverse of the FourIntHolder handler: second holds the
                // reply id and first the count. For example, (12, 42) sets reply 42's commentCount
                // to 12.
                return item.reply != null && item.reply.id == countHolder.second;
            }

            @Override
            public void onMatched(int itemIndex, QuestionQualityModel matchedItem) {
                if (matchedItem.reply != null) {
                    matchedItem.reply.commentCount = countHolder.first;
                }

            }
        });
    }

    @Subscribe
    public void questionMainRefreshEvent(EmptyEventOne emptyEventOne) {
        // Jumps to the top and reloads the first page from the network.
        if (refreshLayout != null) {
            refreshLayout.scrollToPosition(0);
            refreshListener.onRefresh();
        }
    }

    @Subscribe
    public void questionMainRefreshEvent(StringFlagHolder stringFlagHolder) {
        // Only events with text "sp" act. They always scroll to the top, and they reload only when
        // the flag is set.
        if (stringFlagHolder.text.equals("sp") && refreshLayout != null) {
            refreshLayout.scrollToPosition(0);
            if (stringFlagHolder.flag) {
                refreshListener.onRefresh();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bounds event delivery to the fragment's
        // life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onIndexChanged(int index) {
        final boolean getted = PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", false);

        // The tip runs only until the stored flag is true.
        if (getted) return;

        QuestionQualityModel model = adapter.getItem(index);

        // The tip targets the reported index only for items of itemType 1, and otherwise the first
        // item. For example, index 3 with itemType 2 gives position 0.
        final int position = (model.itemType == 1) ? index : 0;
        new TipStep() {
            View targetView;

            @Override
            protected void showStep() {
                // The card view at position is created ahead of time so that its avatar view can
                // be captured as the tip target.
                refreshLayout.preloadCard(position, 5, new PullRefreshLayout.CardLoader<QuestionQualityCardView>(this) {
                    @Override
                    protected View createItemView(QuestionQualityCardView item) {
                        targetView = item.avatarView;
                        return targetView;
                    }
                });
            }

            @Override
            protected TipTarget createTarget() {
                // targetView is null until createItemView above has run, so the target depends on
                // the preload having built the card.
                return new TipTarget(targetView, "您可以点击进入这名网友的个人页面,并关注他.");
            }

            @Override
            public void onTargetResult(boolean success) {
                super.onTargetResult(success);
                // The flag is stored only on success, so a failed tip is tried again on the next
                // index change.
                if (success) {
                    PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", true);
                }
            }
        }.show(getBaseActivity());
    }

    private void showInviteDialog() {
        boolean value = PreferenceStore.getInstance().getBoolean("KEY_MAIN_CODE", false);
        mainCodeShown = value;

        //未显示过 需要展示
        if (!value && UserManager.getInstance().isLoggedIn()) {
            // The flag is written before the card is shown, so closing the app mid-card still
            // counts as shown.
            PreferenceStore.getInstance().putBoolean("KEY_MAIN_CODE", true);
            final UserModel userModel = UserManager.getInstance().getUserModel();
            final InviteCodeCard card = new InviteCodeCard(getBaseActivity(), userModel.myCode);
            card.show();
            // The cancel button opens MyFriendActivity before dismissing the card.
            card.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseActivity(), MyFriendActivity.class);
                    startActivity(intent);
                    card.dismiss();
                }
            });
            card.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WxShareHandler wxShareHandler = new WxShareHandler(getBaseActivity());
                    ShareContent content = new ShareContent();
                    // The %s in both titles is replaced with the user's invite code.
                    content.title = String.format("使用我的邀请码%s 获取高达10金币的奖励", userModel.myCode);
                    content.summary = "加入田园助手,与数以百万的朋友一同参与线上讨论感受最为精彩的农业互联网生活体验";
                    content.circleTitle = String.format("使用我的邀请码%s 获取高达10金币的奖励", userModel.myCode);
                    // The share link carries the user's id as uid.
                    content.setUrl("http://www.appserver.example/h5/invite?uid=" + userModel.userId);
                    wxShareHandler.share(2, content, getBaseActivity());
                    card.dismiss();
                }
            });
        }
    }
}
