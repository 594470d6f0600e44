package com.telrivel.peacantdoctor.shop.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.request.NearbyShopRequest;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.shop.widget.ShopCardView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shops near the current location, in a bottom panel. Expanded, the panel shows the whole
 * list; collapsed, only the shop that was picked last.
 */
public class ShopListFragment extends BaseFragment {
    private PullRefreshLayout refreshLayout;
    private FrameLayout selectedContainer;
    private ShopAdapter adapter;
    private ShopCardSelectListener listener;
    private boolean expanded = false;

    private final IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onRefresh() {
            loadShops();
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onLoadMore() {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (PullRefreshLayout) findView(R.id.shop_list_layout);
        selectedContainer = (FrameLayout) findView(R.id.selected_shop_container);
        adapter = new ShopAdapter(getContext());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        updatePanel();
        loadShops();
    }

    public void setListener(ShopCardSelectListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        updatePanel();
    }

    public void collapse() {
        expanded = false;
        updatePanel();
    }

    /**
     * Shows the picked shop in the collapsed panel.
     */
    public void selectShopCard(ShopCardView shopCardView) {
        ShopModel shop = shopCardView.getShopModel();
        if (shop != null && selectedContainer != null) {
            ShopCardView card = new ShopCardView(getContext());
            card.setInfo(shop);
            selectedContainer.removeAllViews();
            selectedContainer.addView(card.getInnerView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        collapse();
    }

    private void updatePanel() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        selectedContainer.setVisibility(expanded ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the shops around the last known location. The first one becomes the picked shop.
     */
    private void loadShops() {
        NearbyShopRequest request = new NearbyShopRequest();
        request.addParam("lat", LocationInfo.getInstance().latitude + "");
        request.addParam("lon", LocationInfo.getInstance().longitude + "");
        getActivityHelper().request(request, new ApiResponse() {
            ArrayList<ShopModel> shops = new ArrayList<>();

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                getBaseActivity().hideLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                getBaseActivity().hideLoading();
                adapter.loadPageWithFlag(true, Integer.MAX_VALUE, refreshLayout, shops, isCache);
                if (shops.size() > 0 && selectedContainer.getChildCount() == 0) {
                    ShopCardView card = new ShopCardView(getContext());
                    card.setInfo(shops.get(0));
                    if (listener != null) {
                        listener.onShopCardSelected(card);
                    }
                }
            }

            @Override
            public void parseBody(JSONObject data, boolean isCache) throws JSONException {
                super.parseBody(data, isCache);
                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        shops.add(new ShopModel(array.optJSONObject(i)));
                    }
                }
            }
        });
    }
}
