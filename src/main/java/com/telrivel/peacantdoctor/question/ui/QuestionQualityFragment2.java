/*
 * Shows a pull-to-refresh list of quality questions and replies, loaded in pages of 15 by
 * QuestionQualityRequest through the activity's pageHelper. Pull-down loads offset 0, and
 * load-more offsets by the current item count. parseBody gathers the models, and showMessage
 * passes them to the adapter only when the response reports no error. While the fragment exists it
 * listens on the default EventBus for comment-count updates. It also serves as the cards'
 * IndexListener, using index changes to show a one-time guide tip pointing at a card's avatar.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipStep;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipTarget;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.event.IntPairHolder;
import com.telrivel.peacantdoctor.core.net.QuestionQualityRequest;
import com.telrivel.peacantdoctor.question.model.QuestionQualityModel;
import com.telrivel.peacantdoctor.question.widget.QuestionQualityCardView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionQualityFragment2 extends BaseFragment implements IndexListener {

    private PullRefreshLayout refreshLayout;
    private QuestionQualityAdapter2 adapter;

    /**
     * Here loadQuestions takes the offset first and the page size second, the reverse of the
     * favorites list fragment.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            // With 45 items loaded this requests loadQuestions(45, 15).
            loadQuestions(adapter.getItemCount(), 15);
        }

        @Override
        public void onRefresh() {
            loadQuestions(0, 15);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }
    };

    /**
     * The request object itself is built with the page size first and the offset second.
     */
    private void loadQuestions(final int offset, final int pageSize) {
        final QuestionQualityRequest request = new QuestionQualityRequest(pageSize, offset);
        getBaseActivity().pageHelper.request(request,
                new ApiResponse() {
                    // Each request owns its own list, filled by parseBody and read by showMessage.
                    ArrayList<QuestionQualityModel> models = new ArrayList<>();

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        // Only a first-page failure stops the pull-down indicator.
                        if (offset == 0) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void showMessage(String msg, boolean cached) {
                        // errNo comes from ApiResponse; any nonzero value skips loading, so the
                        // collected models are dropped.
                        if (0 == errNo) {
                            adapter.loadPage(offset == 0, pageSize, refreshLayout, models);
                        }
                    }

                    @Override
                    public void parseBody(final JSONObject body, boolean cached) throws JSONException {
                        super.parseBody(body, cached);

                        // A missing or non-array "list" leaves the page empty; optJSONObject gives
                        // null for elements that are not objects.
                        JSONArray jArray = body.optJSONArray("list");
                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++) {
                                QuestionQualityModel model = new QuestionQualityModel(jArray.optJSONObject(i));
                                models.add(model);
                            }
                        }
                    }
                }
        );
    }

    @Subscribe
    public void pinglunCountUpdateEvent(final IntPairHolder pair) {
        // Matching walks the loaded items; onMatched writes the new count into the matched item's
        // reply object.
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<QuestionQualityModel>() {
            @Override
            public boolean matches(int position, QuestionQualityModel item) {
                // The pair carries the reply id in second and the new comment count in first;
                // items without a reply never match.
                return item.reply != null && item.reply.id == pair.second;
            }

            @Override
            public void onMatched(int position, QuestionQualityModel item) {
                if (item.reply != null) {
                    item.reply.commentCount = pair.first;
                }
            }
        });
    }

    /**
     * Runs when a card reports an index. Once the guide flag is stored as true, the method returns
     * immediately, so the tip is shown at most until one result is recorded.
     */
    @Override
    public void onIndexChanged(int i) {
        if (PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", false)) {
            return;
        }
        // Points the tip at card i only when its itemType is 1; otherwise it falls back to card 0,
        // so i = 4 with another type targets the first card.
        final int contentIndex = adapter.getItem(i).itemType == 1 ? i : 0;
        new TipStep() {
            // Written by createItemView once the preloaded card is ready; createTarget reads it,
            // so the target is only meaningful after showStep's loader has run.
            View avatarView;

            @Override
            public void onTargetResult(boolean success) {
                super.onTargetResult(success);
                // The flag is stored whether or not the target was found, so the guide is not
                // offered again after any outcome.
                PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", true);
            }

            @Override
            protected void showStep() {
                // The card loader captures the avatar view of the card at contentIndex and hands
                // it to this step.
                refreshLayout.preloadCard(contentIndex, .5f * 10, new PullRefreshLayout.CardLoader<QuestionQualityCardView>(this) {
                    @Override
                    protected View createItemView(QuestionQualityCardView view) {
                        avatarView = view.avatarView;
                        return avatarView;
                    }
                });
            }

            @Override
            protected TipTarget createTarget() {
                return new TipTarget(avatarView, "您可以点击进入这名网友的个人页面,并关注他.");
            }
        }.show(getBaseActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (PullRefreshLayout) findView(R.id.wrap);
        adapter = new QuestionQualityAdapter2(getBaseActivity(), this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // Starts from offset 0; this fragment shows no activity loading indicator, unlike the
        // favorites list.
        loadQuestions(0, 15);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
