/*
 * Lists cash coupons in a pull-to-refresh list and, when opened with goods ids, lets the user pick
 * one and return it. initData reads the order context from the intent, and initViews builds the
 * adapter and starts the first load. loadCoupons calls one of two endpoints depending on gids.
 * Each response hands its paging state back for the next load-more. After a successful page,
 * refreshSelection copies the chosen coupon's selected flag into the matching row. Picking a
 * coupon posts a ReadyMoneyHolder on EventBus and closes the screen.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.event.ReadyMoneyHolder;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequestD;
import com.telrivel.peacantdoctor.store.expert.model.ReadyMoneyModel;
import com.telrivel.peacantdoctor.store.expert.widget.ReadyMoneyListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金券列表
 */
public class ReadyMoneyActivity extends BaseActivity implements ReadyMoneyListener {

    private PullRefreshLayout refreshLayout;
    private ReadyMoneyAdapter adapter;
    /**
     * When gids is empty or null, the screen only browses. It requests the full list,
     * isMultiSelect returns false, and taps are ignored.
     */
    public String gids;
    private String amounts;
    private String shops;
    private String    deliverys;
    /**
     * The coupon chosen earlier, matched against list rows by id. It may be null, in which case no
     * row is updated.
     */
    public ReadyMoneyModel selectedModel;
    @Override
    protected void initData() {
        super.initData();
        // Without extras, every field stays null and gids is null, which TextUtils.isEmpty treats
        // as empty, so the screen falls back to browse mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gids = bundle.getString("BUNDLE_GIDS", "");
            amounts = bundle.getString("BUNDLE_AMOUNTS", "");
            shops = bundle.getString("BUNDLE_SHOPS", "");
            deliverys = bundle.getString("BUNDLE_DELIVERYS", "");
            selectedModel = bundle.getParcelable("BUNDLE_READYMODEL");
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.store_ac_ready_money);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("我的现金劵");
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        adapter = new ReadyMoneyAdapter(this, this);
        refreshLayout.setAdapter(adapter);
        // The spinner is shown before the first request; showMessage turns it off again, and so
        // does onError, because this first load is a refresh.
        refreshLayout.setRefreshing(true);
        loadCoupons(true);
    }

    /**
     * Load-more sends the saved page state, while refresh reloads from the start. The remaining
     * callbacks do nothing.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            loadCoupons(false);
        }

        @Override
        public void onRefresh() {
            loadCoupons(true);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };


    /**
     * Both start at 0. showMessage overwrites them from every response, and only load-more
     * requests send them.
     */
    private int pageNumber = 0;
    private long preTime = 0;

    private void loadCoupons(final boolean refresh) {
        ApiRequest request;
        // With no goods ids, the full coupon list is fetched. Otherwise the available-coupon
        // endpoint gets the order's goods, amounts, shops and delivery values.
        if (TextUtils.isEmpty(gids)) {
            request = new CustomUrlRequestD("http://td.store.example:8088/customer/coupon/list");
        } else {
            request = new CustomUrlRequestD("http://td.store.example:8088/customer/coupon/available");
            request.addParam("gids", gids);
            request.addParam("amounts", amounts);
            request.addParam("shops", shops);
            request.addParam("deliverys", deliverys);
        }
        // Page size is 15 rows per request.
        request.addParam("rn", "15");
        // A refresh leaves out pn and preTime, so the request carries no paging position.
        if (!refresh) {
            request.addParam("pn", pageNumber + "");
            request.addParam("preTime", preTime + "");
        }
        pageHelper.request(request, new ApiResponse() {

            // A new list is created for each request. parseBody fills it and showMessage hands it
            // to the adapter.
            ArrayList<ReadyMoneyModel> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a refresh turns the spinner off in this handler.
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void
            parseBody(JSONObject body, boolean hasMore) throws JSONException {
                super.parseBody(body, hasMore);
                // If "list" is missing, optJSONArray returns null and the count becomes 0, so no
                // rows are added. An element that is not an object makes getJSONObject throw
                // JSONException.
                JSONArray temp = body.optJSONArray("list");
                for (int i = 0, c = temp == null ? 0 : temp.length(); i < c; i++) {
                    ReadyMoneyModel model = new ReadyMoneyModel(temp.getJSONObject(i));
                    items.add(model);
                }
            }

            @Override
            public void showMessage(String message, boolean hasMore) {
                super.showMessage(message, hasMore);
                // pageNum, this.preTime, errNo and this.hasMore are fields of the ApiResponse
                // object, and this.preTime is the response's own value, not the activity's. The
                // paging state is copied even when errNo is non-zero.
                ReadyMoneyActivity.this.pageNumber = pageNum;
                ReadyMoneyActivity.this.preTime = this.preTime;
                // Only a zero errNo updates the list and reapplies the selection; the spinner is
                // turned off in either case.
                if (errNo == 0) {
                    adapter.loadPageWithNoMore(refresh, this.hasMore,
                            refreshLayout, items, hasMore);
                    refreshSelection();
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 刷新选定
     */
    private void refreshSelection() {
        // With a null selectedModel, matches is false for every row, so onMatched never
        // dereferences it.
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<ReadyMoneyModel>() {
            @Override
            public boolean matches(int index, ReadyMoneyModel item) {
                return (selectedModel != null && selectedModel.id == item.id);
            }

            @Override
            public void onMatched(int index, ReadyMoneyModel item) {
                super.onMatched(index, item);
                item.selected = selectedModel.selected;
            }
        });
    }

    /**
     * 选择现金券
     */
    @Override
    public void onReadyMoneySelected(ReadyMoneyModel model) {
        // Ignored in browse mode or for a null model. If the tapped coupon has the same id as
        // selectedModel, selectedModel becomes the tapped instance. Otherwise the previous
        // selection is set to unselected and selectedModel still refers to it. Example: selected
        // id 7 and tap id 9: the model with id 7 gets false, refreshSelection copies false into
        // row 7, and the event carries the coupon with id 9.
        if (model != null && !TextUtils.isEmpty(gids)) {
            if (selectedModel != null && selectedModel.id == model.id) {
                selectedModel = model;
            } else {
                if (selectedModel != null && selectedModel.selected) {
                    selectedModel.selected = false;
                }
            }
            refreshSelection();
            EventBus.getDefault().post(new ReadyMoneyHolder(model));
            this.finish();
        }
    }

    @Override
    public boolean isMultiSelect() {
        // True exactly when gids is non-empty, which is the same test that enables selection in
        // onReadyMoneySelected.
        return !TextUtils.isEmpty(gids);
    }
}
