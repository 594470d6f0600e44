/*
 * Shows the article feed as a pull-to-refresh list loaded 15 rows at a time, marks where each new
 * day begins, and keeps the animated title bar in step with the first visible row. onResume starts
 * the first load only once; loadArticles tags each parsed article with a timeType through
 * headerType and hands the page to the adapter in showMessage. Scrolling calls updateHeader, which
 * animates from the previous day's title to the current one. previousArticle persists across
 * pages, so day grouping carries on from one page into the next.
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
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.utils.ViewLocationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment {

    private PullRefreshLayout refreshLayout;
    private ArticleAdapter adapter;
    private AnimTitleBar titleBar;
    /**
     * Cleared on the first onResume, so only that resume starts a load.
     */
    private boolean needRefresh = true;

    /**
     * -1 matches no row, so the first updateHeader call always fills the cached article and card
     * view.
     */
    private int currentPosition = -1;
    private ArticleModel currentArticle;
    private ArticleCardView currentCardView;
    /**
     * The latest article that started a day group; a fresh load first sets it to each of its first
     * three rows in turn, and headerType compares every later article with it.
     */
    private ArticleModel previousArticle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    protected void initViews() {
        titleBar = (AnimTitleBar) findView(R.id.titlebar3);
        titleBar.applyStatusBar(getBaseActivity());
        titleBar.hideSubmitButton();
        titleBar.hideBackButton();

        refreshLayout = (PullRefreshLayout) findView(R.id.articlelist);
        titleBar.setGotoTop(refreshLayout);
        refreshLayout.setPreLoad(10); // 预加载
        adapter = new ArticleAdapter(getBaseActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            refreshLayout.setRefreshing(true);
            loadArticles(0, 15);
        }
    }

    private void loadArticles(final int start, final int count) {
        ArticleListRequest request = new ArticleListRequest(start, count);
        getActivityHelper().request(request, new ApiResponse() {
            ArrayList<ArticleModel> articles;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a first-page load shows the refresh spinner, so only that case stops it.
                if (start == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String message, boolean isOldData) {
                // On success the page built in parseBody goes to the adapter, with the first flag
                // true only when start is 0; a first page also refreshes the title bar from row 0.
                if (errNo == 0) {
                    adapter.loadPage(start == 0, count, refreshLayout, articles);
                    if (start == 0) {
                        updateHeader(0);
                    }
                } else {
                    super.showMessage(message, isOldData);
                    if (start == 0) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean isOldData) throws JSONException {
                super.parseBody(body, isOldData);
                JSONArray array = body.optJSONArray("list");
                articles = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        ArticleModel article = new ArticleModel(array.optJSONObject(i));
                        // The first three rows of a fresh load all get timeType 0, so grouping
                        // starts from the third row. For example with days A, A, A, A, B, B: rows
                        // 0 to 2 get 0, row 3 gets 0 because its day matches and previousArticle
                        // has 0, row 4 gets 1 and becomes previousArticle, row 5 gets 2.
                        if(start == 0 && i <= 2) {
                            previousArticle = article;
                            article.timeType = 0;
                        } else {
                            article.timeType = headerType(previousArticle, article);
                            if(article.timeType == 1) {
                                previousArticle = article;
                            }
                        }
                        articles.add(article);
                    }
                }
            }
        });
    }

    /**
     * Returns 1 when current falls on a different day of the year than last. It returns 0 when last
     * is null, or when it is the same day and last has timeType 0; otherwise 2. Only DAY_OF_YEAR in
     * local time is compared, so the same calendar date in different years counts as the same day.
     */
    private int headerType(ArticleModel last, ArticleModel current) {
        if(last==null) {
            return 0;
        } else {
            Calendar lastCal = Calendar.getInstance();
            // time is taken as seconds and scaled to milliseconds; the long literal keeps the
            // product in long arithmetic.
            lastCal.setTime(new Date(last.time * 1000l));
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(new Date(current.time * 1000l));
            if(Math.abs(lastCal.get(Calendar.DAY_OF_YEAR) - currentCal.get(Calendar.DAY_OF_YEAR)) > 0) {
                return 1;
            } else if (last.timeType == 0) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            // The next page starts at the number of rows already held.
            loadArticles(adapter.getItemCount(), 15);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int position = refreshLayout.getLayoutManager().findFirstVisibleItemPosition();
            updateHeader(position);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void setRefreshing(boolean isRefresing) {

        }

        @Override
        public void onRefresh() {
            loadArticles(0, 15);
        }
    };

    private void updateHeader(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            // The cache is only refilled when the list has items; otherwise the last cached
            // article and card stay.
            if (adapter.getItems().size() > 0) {
                currentArticle = adapter.getItem(position);
                currentCardView = (ArticleCardView) refreshLayout.getCardView(position);
            }
        }
        if(currentArticle == null) {
            titleBar.animateTitles(0, "致富经", "");
        } else if(currentCardView != null && currentArticle.timeType == 1) {
            View timeView = currentCardView.timeView;
            ArticleModel prev = adapter.getItem(position - 1);
            String previous = prev != null ? prev.getTitleText() : "致富经";
            String current = currentArticle.getTitleText();
            int distance = ViewLocationUtils.getVerticalDistance(refreshLayout.getRecyclerView(), timeView);
            // Progress is the distance divided by minus the time view's height. For example,
            // distance = -20 with height 40 gives 0.5.
            titleBar.animateTitles((float)distance / -timeView.getHeight(), previous, current);
        } else {
            // Rows that do not start a day show their own title with no animation progress.
            titleBar.animateTitles(0, currentArticle.getTitleText(), "");
        }
    }

}
