/*
 * Hosts a ShopListFragment in a bottom panel and keeps the panel's background drawable in step
 * with whether that fragment is expanded or collapsed. The expand and collapse buttons, card
 * selection and finish each set the drawable together with the fragment call. An expanded list
 * collapses on finish instead of closing the screen. onCreate shows the loading view, then reuses
 * a fragment already in the container or adds a new one, and registers this activity as its card
 * listener either way.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.CartoonLoadingView;
import com.telrivel.peacantdoctor.shop.widget.ShopCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class ShopLbsActivity extends BaseSlideActivity implements View.OnClickListener, ShopCardSelectListener {

    private View panelView;
    private View collapseButton;
    private View expandButton;
    private ShopListFragment shopFragment;
    private CartoonLoadingView loadingView;

    private void initViews(Context context) {
        setContentView(R.layout.activity_lbs_shoplist);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.useTransparentStyle();
        titleBar.setTitle("");

        panelView = findViewById(R.id.bottom_panel);
        collapseButton = findViewById(R.id.button_collapse);
        collapseButton.setOnClickListener(this);
        expandButton = findViewById(R.id.button_expand);
        expandButton.setOnClickListener(this);

        panelView.setBackgroundResource(R.drawable.shop_panel_collapse_bg);

        loadingView = (CartoonLoadingView) findViewById(R.id.shop_loading_view);
    }

    /**
     * Creates the fragment once and re-registers this activity as its listener on every call, so
     * repeated calls return one instance.
     */
    private ShopListFragment getShopFragment() {
        if (shopFragment == null) {
            shopFragment = new ShopListFragment();
        }
        shopFragment.setListener(this);
        return shopFragment;
    }

    @Override
    public void onShopCardSelected(ShopCardView shopCardView) {
        panelView.setBackgroundResource(R.drawable.shop_panel_collapse_bg);
        shopFragment.selectShopCard(shopCardView);
    }

    /**
     * The first finish on an expanded list only collapses it, and a later finish with the list
     * collapsed closes the activity. Relies on shopFragment having been set in onCreate.
     */
    @Override
    public void finish() {
        if (shopFragment.isExpanded()) {
            panelView.setBackgroundResource(R.drawable.shop_panel_collapse_bg);
            shopFragment.collapse();
        } else {
            super.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that RequestThrottle reports as too quick are dropped before any state changes.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == expandButton) {
            panelView.setBackgroundResource(R.drawable.shop_panel_expand_bg);
            shopFragment.expand();
        } else if (v == collapseButton) {
            panelView.setBackgroundResource(R.drawable.shop_panel_collapse_bg);
            shopFragment.collapse();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews(this);
        super.onCreate(savedInstanceState);
        showLoading();
        // A fragment found here was put back by the fragment manager, as after recreation; reusing
        // it avoids adding a second fragment to the same container.
        shopFragment = (ShopListFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_panel_container);
        if (shopFragment != null) {
            shopFragment.setListener(this);
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.bottom_panel_container, getShopFragment());
            ft.commit();
        }
    }
}
