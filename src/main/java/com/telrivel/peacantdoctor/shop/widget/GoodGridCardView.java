/*
 * Shows one goods item as a grid card: setInfo fills a title and an image from a ShopGoodsModel
 * and makes the whole card open that item's url in the in-app web view activity. initViews looks
 * up the child views and has to run before setInfo. The bound model is kept so both the click
 * handler and getShopModel read the most recent item.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.shop.model.ShopGoodsModel;
import com.telrivel.peacantdoctor.shop.ui.ShopActionListener;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

public class GoodGridCardView extends BaseCardView {
    private ImageView imageView;
    /**
     * Last item bound by setInfo; null until the first valid bind.
     */
    private ShopGoodsModel shopModel;
    private TextView titleView;

    public GoodGridCardView(Context context) {
        super(context);
    }

    public GoodGridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodGridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.title);
        imageView = (ImageView) findView(R.id.image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_good_grid;
    }

    public ShopGoodsModel getShopModel() {
        return shopModel;
    }

    public void setIShopMapCallBack(ShopActionListener iShopMapCallBack) {
    }

    @Override
    public void setInfo(Object data) {
        // Anything but a ShopGoodsModel, null included, is ignored, which leaves the previous
        // content and click listener in place.
        if (!(data instanceof ShopGoodsModel))
            return;

        shopModel = (ShopGoodsModel) data;

        titleView.setText(shopModel.title);

        ImageLoader.loadImageDefault(imageView, shopModel.imageUrl);

        // The listener is replaced on each bind, so a recycled card opens the url of the item it
        // currently shows.
        innerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when RequestThrottle reports a rapid click, so repeated taps do
                // not each start an activity.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                Intent it = new Intent();
                it.setClass(GoodGridCardView.this.getContext(), NongysWebViewActivity.class);
                // The url is passed under this extra key and is read from shopModel at tap time.
                it.putExtra("BUNDLE_COMMON_WEBVIEW_URL", shopModel.url);
                GoodGridCardView.this.getContext().startActivity(it);
            }
        });
    }

}
