/*
 * Shows a pull-to-refresh list of articles in pages of 15 and keeps an animated title bar in step
 * with the scroll position. The first resume and a pull refresh request offset 0, and load-more
 * requests from the adapter's current item count. Each response is parsed into models whose
 * timeType marks where a new day begins, using lastModel as an anchor that carries over between
 * pages. The parsed page is then handed to the adapter. Scrolling feeds the first visible position
 * into updateTitleForPosition, which either shows that item's title or crossfades from the
 * previous item's title.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ArticleListRequest;
import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.article.widget.ArticleCardView;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.AnimTitleBar;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.utils.ViewLocationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends BaseActivity {
    private PullRefreshLayout refreshLayout;
    private ArticleAdapter adapter;
    private AnimTitleBar animTitleBar;
    /**
     * Lets onResume start the initial load only once; later resumes keep the list as it is.
     */
    private boolean firstResume = true;

    /**
     * Anchor for day grouping: the last model that started a day (timeType 1), or on a reload the
     * third item of the first page. It persists across load-more pages, so the first item of a new
     * page is compared with the end of the previous one.
     */
    private ArticleModel lastModel;

    /**
     * Position last used to look up currentModel and currentCard; -1 makes the first call look
     * them up.
     */
    private int visiblePosition = -1;
    private ArticleModel currentModel;
    private ArticleCardView currentCard;

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            // The next page starts after the items already shown, e.g. 30 loaded items request
            // offset 30, limit 15.
            loadArticles(adapter.getItemCount(), 15);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstVisible = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
            updateTitleForPosition(firstVisible);
        }

        @Override
        public void setRefreshing(boolean isRefresh) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onRefresh() {
            loadArticles(0, 15);
        }
    };

    /**
     * 加载文章列表
     */
    private void loadArticles(final int offset, final int limit) {
        ArticleListRequest request = new ArticleListRequest(offset, limit);
        pageHelper.request(request, new ApiResponse() {

            // Filled by parseBody and handed to the adapter in showMessage.
            ArrayList<ArticleModel> articles;

            /**
             * 比较 current 与 last 的日期
             *
             * @return last 为空返回 0；一年中的日期不同返回 1；否则 last 的 timeType 为 0 返回 0，不为 0 返回 2
             */
            private int computeTimeFlag(ArticleModel last, ArticleModel current) {
                if (last == null) {
                    return 0;
                }

                Calendar lastCal = Calendar.getInstance();
                // time holds seconds; multiplying by 1000L in long arithmetic gives milliseconds
                // without int overflow.
                lastCal.setTime(new Date(last.time * 1000L));
                Calendar currentCal = Calendar.getInstance();
                currentCal.setTime(new Date(current.time * 1000L));

                if (Math.abs(lastCal.get(Calendar.DAY_OF_YEAR) - currentCal.get(Calendar.DAY_OF_YEAR)) > 0) {
                    return 1;
                }

                // Same day as the anchor: an anchor from a reload's first three items (timeType 0)
                // keeps the flag at 0, while an anchor that started a day gives 2, e.g. anchor on
                // day D with timeType 1 and current on D gives 2.
                if (last.timeType == 0) {
                    return 0;
                }

                return 2;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a reload showed the pull spinner, so only then is it stopped here.
                if (offset == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String content, boolean isFromCache) {
                if (errNo == 0) {
                    // Tells the adapter whether this page is a reload (offset 0) along with the
                    // parsed models.
                    adapter.loadPage(offset == 0, limit, refreshLayout, articles);
                    if (offset == 0) {
                        // After a reload the title is recomputed for the top item.
                        updateTitleForPosition(0);
                    }
                } else if (offset == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache)
                    throws JSONException {
                super.parseBody(body, fromCache);

                JSONArray list = body.optJSONArray("list");
                articles = new ArrayList<>();

                if (null != list) {
                    for (int i = 0; i < list.length(); i++) {
                        ArticleModel model = new ArticleModel(list.optJSONObject
                                (i));

                        // 重新加载时，前三条的 timeType 直接置 0
                        if (offset == 0 && i <= 2) {
                            // lastModel ends as the third item (i = 2). Example: items 0-3 all on
                            // day D give item 3 a flag of 0, and an item 4 on the day before gets
                            // 1 and becomes the anchor.
                            lastModel = model;
                            model.timeType = 0;
                        } else {
                            model.timeType = computeTimeFlag(lastModel, model);

                            // Only a day change moves the anchor, so later items on that day
                            // compare with its first item and get 2.
                            if (model.timeType == 1) {
                                lastModel = model;
                            }
                        }

                        articles.add(model);
                    }
                }
            }
        });
    }

    private void updateTitleForPosition(int position) {
        // Model and card are looked up only when the position changes; an empty adapter leaves the
        // previous values in place.
        if (visiblePosition != position) {
            visiblePosition = position;
            if (adapter.getItems().size() > 0) {
                currentModel = adapter.getItem(position);
                currentCard = (ArticleCardView) refreshLayout.getCardView(position);
            }
        }

        if (currentModel == null) {
            animTitleBar.animateTitles(0, "致富经", "");
            return;
        }

        // Without a card, or for an item that does not start a day, the title is just the item's
        // own title.
        if (currentCard == null || currentModel.timeType != 1) {
            animTitleBar.animateTitles(0, currentModel.getTitleText(), "");
        } else {
            View dateBar = currentCard.timeView;
            // The title above the date bar belongs to the previous item; if getItem returns null
            // the default title is used.
            ArticleModel model = adapter.getItem(position - 1);
            String title = (model != null ? model.getTitleText() : "致富经");
            String nextTitle = currentModel.getTitleText();
            int distance = ViewLocationUtils.getVerticalDistance(refreshLayout.getRecyclerView(), dateBar);
            // Crossfade progress from the date bar's offset relative to its height, e.g. distance
            // -30 and height 60 give 0.5.
            float percent = (float) distance / -dateBar.getHeight();
            animTitleBar.animateTitles(percent, title, nextTitle);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_article);
        animTitleBar = (AnimTitleBar) findViewById(R.id.titleBar);
        animTitleBar.applyStatusBar(this);
        animTitleBar.hideSubmitButton();
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_view);
        animTitleBar.setGotoTop(refreshLayout);

        refreshLayout.setPreLoad(10);

        adapter = new ArticleAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // The spinner is shown by hand here because this load does not come from a pull.
            refreshLayout.setRefreshing(true);
            loadArticles(0, 15);
        }
    }
}
