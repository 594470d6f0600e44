/*
 * Shows one shop as a list card: setInfo fills the name, the distance from the current location,
 * the star rating, the logo and the promotion tags from a ShopModel, and makes the card open the
 * shop's detail screen. Views are found once in initViews. Each bind resets the visibility of the
 * optional parts so a recycled card keeps no state from a previous shop, and the bound model is
 * kept for the click handler and getShopModel.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class ShopCardView extends BaseCardView implements View.OnClickListener {
    private View badgeView;
    private ImageView iconView;
    private TextView nameView;
    private RatingBar ratingBar;
    private View tagContainer;
    private TextView distanceView;
    private ShopModel shopModel;
    private TextView tag1View;
    private TextView tag2View;

    public ShopCardView(Context context) {
        super(context);
    }

    public ShopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.content);
        iconView = (ImageView) findView(R.id.icon);

        ratingBar = (RatingBar) findView(R.id.ratingBar);
        // Indicator mode makes the rating display-only, so a touch cannot change it.
        ratingBar.setIsIndicator(true);

        distanceView = (TextView) findView(R.id.distance);
        tagContainer = findView(R.id.tagContainer);
        badgeView = findView(R.id.badge_view);
        tag1View = (TextView) findView(R.id.shop_tag1);
        tag2View = (TextView) findView(R.id.shop_tag2);
    }

    public Drawable getIcon() {
        return iconView.getDrawable();
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_shop;
    }

    public ShopModel getShopModel() {
        return shopModel;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setInfo(Object data) {
        if (!(data instanceof ShopModel))
            return;

        shopModel = (ShopModel) data;

        nameView.setText(shopModel.name);

        // The distance is computed from the latitude and longitude LocationInfo holds at bind
        // time; the text only changes on the next bind.
        String distance = shopModel.getDistanceText(LocationInfo.getInstance().latitude, LocationInfo.getInstance().longitude);

        String text = "";
        text += distance;
        // The distance view is hidden when the text is empty and shown otherwise, and reset on
        // each bind for recycled cards.
        if (TextUtils.isEmpty(text)) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(String.format("%s", text));
        }

        ratingBar.setRating(shopModel.getRating());

        // The toolbar_menu drawable is the placeholder for the logo.
        ImageLoader.loadImageWithPlaceholder(iconView, shopModel.logo, R.drawable.toolbar_menu);

        // Replaced on each bind so a tap opens the shop this card currently shows.
        innerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                Intent it = new Intent();
                // The analytics event is logged once per accepted tap, before the activity starts.
                Analytics.onEvent("NA_JUMP_SHOP_DETAIL");
                it.setClass(ShopCardView.this.getContext(), ShopDetailActivity.class);
                // The detail screen is given the seller id under the key sid.
                it.putExtra("sid", shopModel.sellerId);
                ShopCardView.this.getContext().startActivity(it);
            }
        });

        // The tag row appears when the shop is VIP or has any promotion, while the badge inside it
        // depends on vip alone. Example: a non-VIP shop with 3 promotions shows the row without
        // the badge and tags for the first two promotions.
        if (shopModel.vip || shopModel.promotions.size() > 0) {
            tagContainer.setVisibility(View.VISIBLE);

            badgeView.setVisibility(shopModel.vip ? View.VISIBLE : View.GONE);

            // Each branch sets both tags because views are recycled. With 0 promotions both are
            // hidden, with 1 only tag1 shows, and with 2 or more the first two show.
            if (shopModel.promotions.size() == 0) {
                tag1View.setVisibility(View.GONE);
                tag1View.setText("");
                tag2View.setVisibility(View.GONE);
                tag2View.setText("");
            } else if (shopModel.promotions.size() == 1) {
                tag1View.setVisibility(View.VISIBLE);
                tag1View.setText(shopModel.promotions.get(0).title);
                tag2View.setVisibility(View.GONE);
                tag2View.setText("");
            } else {
                tag1View.setVisibility(View.VISIBLE);
                tag1View.setText(shopModel.promotions.get(0).title);
                tag2View.setVisibility(View.VISIBLE);
                tag2View.setText(shopModel.promotions.get(1).title);
            }
        } else {
            // With the row hidden, the badge and tags are left as they were; they are reset above
            // the next time the row is shown.
            tagContainer.setVisibility(View.GONE);
        }
    }

}
