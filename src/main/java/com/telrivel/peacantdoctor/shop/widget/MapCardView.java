/*
 * Shows a small map label for a shop: the shop name, with the dot and the text coloured by the
 * shop's marker state, plus a VIP icon when the shop is VIP and has promotions.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.shop.model.ShopModel;

public class MapCardView extends BaseCardView {

    private TextView statusView;
    private View indicatorView;
    private ShopModel shopModel;

    public MapCardView(Context context) {
        super(context);
        // The views are looked up right after construction, so setInfo can be called as soon as
        // the card exists.
        initViews();
    }

    @Override
    protected void initViews() {
        statusView = (TextView) findView(R.id.locationText);
        indicatorView = findView(R.id.dot);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_map;
    }

    @Override
    public void setInfo(Object data) {
        if (data instanceof ShopModel) {
            shopModel = (ShopModel) data;
            // Marker states 0, 1 and 2 pick red, orange and green dots; 0 and 1 share the timeout
            // text colour and 2 uses red. Any other value changes neither, keeping what was set
            // before.
            if (shopModel.markerState == 0) {
                indicatorView.setBackgroundResource(R.drawable.museum_chart_red);
                this.statusView.setTextColor(getResources().getColor(R.color.shop_timeout));
            } else if (shopModel.markerState == 1) {
                indicatorView.setBackgroundResource(R.drawable.museum_chart_orange);
                this.statusView.setTextColor(getResources().getColor(R.color.shop_timeout));
            } else if (shopModel.markerState == 2) {
                indicatorView.setBackgroundResource(R.drawable.museum_chart_green);
                this.statusView.setTextColor(getResources().getColor(R.color.red));
            }

            statusView.setText(String.format("%s", shopModel.name));
            // The VIP icon shows only when the shop is VIP and has at least one promotion;
            // otherwise resource 0 clears the left drawable. Example: a VIP shop with 0 promotions
            // shows no icon.
            statusView.setCompoundDrawablesWithIntrinsicBounds(shopModel.vip && shopModel.promotions.size() > 0 ? R.drawable.shop_vip : 0, 0, 0, 0);
        }
    }
}
