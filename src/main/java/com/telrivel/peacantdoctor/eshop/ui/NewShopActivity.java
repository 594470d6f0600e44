/*
 * Shows the shop as a paged list: a header item followed by product items, loaded from
 * ShopInfoRequest. loadGoods is driven by the initial load, pull-to-refresh, load-more and the
 * "more" callback. It parses the header only once and reuses the same headerModel on later
 * refreshes. A background AutoScrollTask advances the header banner of the card view reported
 * through onCardClick. Touch events on the banner pause and resume that task, and
 * canScrollListener blocks the list's own scrolling while the banner moves. EventBus events update
 * the score fields of the header item already in the adapter.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.model.HeaderModel;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.eshop.widget.NewShopCardListener;
import com.telrivel.peacantdoctor.eshop.widget.NewShopCardView;
import com.telrivel.peacantdoctor.shop.holder.CodeHolder;
import com.telrivel.peacantdoctor.shop.holder.IdHolder;
import com.telrivel.peacantdoctor.shop.request.ShopInfoRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShopActivity extends BaseActivity implements NewShopCardListener {
    private PullRefreshLayout refreshLayout;
    private NewShopAdapter adapter;

    /**
     * Zero on every refresh; after each response it holds the cursor returned by the server and is
     * sent as pn.
     */
    private int pageNumber;
    private NewShopCardView cardView;
    /**
     * Kept for the life of the activity, so banner position and score updates survive refreshes.
     */
    private HeaderModel headerModel = new HeaderModel();

    /**
     * The pageSize argument sets rn, but showMessage always passes 15 to the adapter, and every
     * caller in this class passes 15.
     */
    private void loadGoods(boolean refresh, int pageSize) {
        ApiRequest request = new ShopInfoRequest();
        request.addParam("rn", "" + pageSize);
        if (refresh) {
            pageNumber = 0;
        }
        request.addParam("pn", "" + pageNumber);
        request.addParam("cid", "" + headerModel.getCategoryId());
        pageHelper.request(request, new ApiResponse() {
            // Filled by parseBody and read by showMessage on the same response object.
            ArrayList<Object> items = new ArrayList<Object>();

            @Override
            public void onComplete() {
                super.onComplete();

                showLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);

                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean isCache) {
                super.showMessage(message, isCache);

                pageNumber = pageNum;
                if (errNo == 0) {
                    adapter.loadPageWithOptions(refresh, 15, refreshLayout, items, isCache, false);
                }

                hideLoading();
            }

            @Override
            public void parseBody(JSONObject bodyJson, boolean isCache) throws JSONException {
                super.parseBody(bodyJson, isCache);

                // Only a refresh puts the header first in the list; load-more pages carry products
                // only. The header JSON is parsed only while headerModel is still empty, so later
                // refreshes reuse the first parse.
                if (refresh) {
                    if (!headerModel.isNotEmpty()) {
                        JSONObject headerObject = bodyJson.optJSONObject("header");
                        headerModel.parseJson(headerObject);
                        // Start the banner far from both ends, aligned to the first banner
                        if (headerModel.banners.size() > 0) {
                            // The start index is the largest multiple of the banner count not
                            // above 1073741823. With 4 banners, 1073741823 % 4 is 3, giving
                            // 1073741820, which is index 0 modulo 4.
                            headerModel.bannerPosition = 1073741823 - 1073741823 % headerModel.banners.size();
                        }
                    }

                    items.add(headerModel);
                }

                JSONArray goodsArray = bodyJson.optJSONArray("goods");
                // The loop reads goodsArray.length() directly, so "goods" must be present in the
                // body.
                for (int i = 0, n = goodsArray.length(); i < n; ++i) {
                    items.add(new ProductModel(goodsArray.optJSONObject(i)));
                }
            }
        });
    }

    @Override
    public void onCardClick(NewShopCardView shopView) {
        cardView = shopView;
        cardView.setHeaderBannerEvent(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        autoScrollTask.resume();
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        autoScrollTask.pause();
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public void onMoreClick() {
        loadGoods(true, 15);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onRefresh() {
            loadGoods(true, 15);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onLoadMore() {
            loadGoods(false, 15);
        }
    };

    /**
     * Reports whether the banner is mid-scroll. Before onCardClick there is no card view and
     * the answer is false.
     */
    private PullRefreshLayout.IJustifyCanScrollListener canScrollListener = new PullRefreshLayout.IJustifyCanScrollListener() {
        @Override
        public boolean canScroll() {
            if (cardView != null) {
                return cardView.isBannerScrolling();
            }

            return false;
        }
    };

    // Advances the header banner every 4 seconds unless paused by touch
    class AutoScrollTask extends BackgroundTask<Void> {
        boolean paused = false;
        long elapsedMillis = 0;

        AutoScrollTask(CancellableHandler handler) {
            super(handler);
        }

        @Override
        protected Void doInBackground() {
            boolean running = true;
            // Each pass sleeps 10 ms and adds 10, so the banner moves once every 400 unpaused
            // ticks. The loop stops only when the sleep is interrupted.
            while (running) {
                try {
                    if (!paused) {
                        elapsedMillis += 10;

                        Thread.sleep(10);

                        if (elapsedMillis % 4000 == 0) {
                            // The move is skipped while the banner is not idle, and the advance
                            // itself runs on the UI thread through postToUi.
                            if (cardView != null && cardView.isBannerIdle()) {
                                postToUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        cardView.advanceBanner();
                                    }
                                });
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    running = false;
                }
            }

            return null;
        }

        public void pause() {
            paused = true;
        }

        /**
         * Clearing elapsedMillis makes the next advance come a full 4 seconds after the finger is
         * lifted.
         */
        public void resume() {
            paused = false;
            elapsedMillis = 0;
        }
    }

    private AutoScrollTask autoScrollTask;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_shop_new);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_view);
        titleBar.applyStatusBar(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.shop_list_layout);
        titleBar.setGotoTop(refreshLayout);

        titleBar.setTitle("商城");
        titleBar.hideSubmitButton();

        adapter = new NewShopAdapter(this, this);
        refreshLayout.setAdapter(adapter);
        // While the blocker reports that the banner is scrolling, the list does not take the
        // gesture.
        refreshLayout.addScrollBlocker(canScrollListener);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // The task is created with the page helper's main handler, which postToUi uses to run
        // banner moves on the UI thread.
        autoScrollTask = new AutoScrollTask(pageHelper.getMainHandler());
        autoScrollTask.execute();

        loadGoods(true, 15);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before unregistering stops the loop from touching cardView after the activity
        // is gone.
        autoScrollTask.cancel();

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onUpdateGoldEvent(final IdHolder goldCount) {
        // The matcher selects the HeaderModel item in the adapter, and onMatched writes the new
        // total score from IdHolder.id into it.
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<Object>() {
            @Override
            public boolean matches(int position, Object item) {
                return item != null && item instanceof HeaderModel;
            }

            @Override
            public void onMatched(int position, Object headerObject) {
                if (headerObject != null) {
                    ((HeaderModel) headerObject).totalScore = goldCount.id;
                }
            }
        });
    }

    @Subscribe
    public void onUpdateLoginDayEvent(final CodeHolder codeHolder) {
        // Works like onUpdateGoldEvent but writes CodeHolder.code into the header's daily login
        // score.
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<Object>() {
            @Override
            public boolean matches(int position, Object item) {
                return item != null && item instanceof HeaderModel;
            }

            @Override
            public void onMatched(int position, Object headerObject) {
                if (headerObject != null) {
                    ((HeaderModel) headerObject).dailyLoginScore = codeHolder.code;
                }
            }
        });
    }
}
