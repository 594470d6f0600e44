/*
 * Shows one goods item as a list card on an edit screen: title, subtitle and image come from a
 * ShopGoodsModel, a tap opens the item's url in the in-app web view, and a tap on the delete icon
 * is forwarded to the hosting ShopDetailEditActivity. The delete listener is attached once in
 * initViews but reads shopModel only when tapped, so it acts on whatever item setInfo bound last.
 * The card's context has to be that activity for the delete cast to succeed.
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
import com.telrivel.peacantdoctor.shop.ui.ShopDetailEditActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopActionListener;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

public class GoodListEditCardView extends BaseCardView {
    private ImageView actionView;
    private ImageView imageView;
    private ShopGoodsModel shopModel;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Toolbar area that setEditVisible shows or hides.
     */
    private View editView;

    public GoodListEditCardView(Context context) {
        super(context);
    }

    public GoodListEditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodListEditCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        editView = findView(R.id.toolbar);
        subtitleView = (TextView) findView(R.id.subtitle);
        titleView = (TextView) findView(R.id.title);
        imageView = (ImageView) findView(R.id.image);
        actionView = (ImageView) findView(R.id.delete);
        // Attached once; shopModel is read at tap time, so it is null if the card was never bound.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShopDetailEditActivity) getContext()).confirmDeleteGoods(shopModel);
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden toolbar takes up no space.
     */
    public void setEditVisible(boolean visible) {
        editView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_good_list_edit;
    }

    public ShopGoodsModel getShopModel() {
        return shopModel;
    }

    public void setIShopMapCallBack(ShopActionListener iShopMapCallBack) {
    }

    @Override
    public void setInfo(Object data) {
        // Anything but a ShopGoodsModel, null included, is ignored and leaves the earlier content
        // and listeners as they were.
        if (!(data instanceof ShopGoodsModel))
            return;

        shopModel = (ShopGoodsModel) data;

        titleView.setText(shopModel.title);

        subtitleView.setText(shopModel.subtitle);

        ImageLoader.loadImageDefault(imageView, shopModel.imageUrl);

        // Replaced on each bind so a recycled card opens the url of its current item; rapid repeat
        // taps are dropped by the throttle check.
        innerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                Intent it = new Intent();
                it.setClass(GoodListEditCardView.this.getContext(), NongysWebViewActivity.class);
                // The url travels under this extra key and is read from shopModel when the tap
                // happens.
                it.putExtra("BUNDLE_COMMON_WEBVIEW_URL", shopModel.url);
                GoodListEditCardView.this.getContext().startActivity(it);
            }
        });
    }

}
