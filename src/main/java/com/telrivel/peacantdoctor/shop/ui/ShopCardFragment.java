/*
 * Shows one nearby shop as a card with its name, an optional badge icon, the distance from the
 * last stored location, a read-only star rating and a logo, and opens the shop's detail screen
 * when tapped. newInstance stores the context and shop before any view exists. initViews then
 * finds the views and calls bindShop, which writes to those views and so needs initViews to have
 * run first.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * <p/>
 * 附近的农资店详情卡片
 */
public class ShopCardFragment extends BaseFragment implements View.OnClickListener {
    private View detailContainer;
    private ImageView imageView;
    private TextView nameView;
    /**
     * Set by newInstance; when it is null, bindShop leaves the card unfilled.
     */
    private ShopModel shop;
    private TextView distanceView;
    private RatingBar ratingBar;

    public static ShopCardFragment newInstance(Context context, ShopModel shop) {
        ShopCardFragment fragment = new ShopCardFragment();
        fragment.onContextReady(context);
        fragment.shop = shop;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return 2131362135;
    }

    @Override
    protected void initViews() {
        detailContainer = findView(R.id.layoutShop);
        nameView = (TextView) findView(R.id.content);
        imageView = (ImageView) findView(R.id.logo);
        ratingBar = (RatingBar) findView(2131231851);
        // Indicator mode makes the bar display-only, so the rating cannot be changed here.
        ratingBar.setIsIndicator(true);
        distanceView = (TextView) findView(R.id.distance);
        bindShop();
    }

    /**
     * bind shop info
     */
    public void bindShop() {
        if (shop == null) {
            return;
        }
        nameView.setText(shop.name);
        // The left icon is shown only for a VIP shop with at least one promotion; passing 0 clears
        // it.
        nameView.setCompoundDrawablesWithIntrinsicBounds(shop.vip && shop.promotions.size() > 0 ? 2131165515 : 0, 0, 0, 0);
        // Distance is measured from the latitude and longitude held in the shared LocationInfo
        // singleton. Concatenating with an empty string turns the result into a String, and an
        // empty string hides the distance view.
        String dis = shop.getDistanceText(LocationInfo.getInstance().latitude,
                LocationInfo.getInstance().longitude) + "";
        if (TextUtils.isEmpty(dis)) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(String.format("%s", dis));
        }
        ratingBar.setRating(shop.getRating());
        ImageLoader.loadImageWithPlaceholder(imageView, shop.logo, 2131165507);
        detailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that RequestThrottle reports as too close together are ignored, so one tap
                // opens one detail screen.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                Intent intent = new Intent();
                Analytics.onEvent("NA_JUMP_SHOP_DETAIL");
                intent.setClass(getActivity(), ShopDetailActivity.class);
                // The detail screen receives the shop's sellerId under the key sid.
                intent.putExtra("sid", shop.sellerId);
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
    }
}
