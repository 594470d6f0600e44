/*
 * Renders one order from the user's order list as a card and sends its one action button to the
 * screen that fits the order's state. setInfo stores the ShopOrderModel in orderModel. It fills in
 * the order number, product image, title, count and price, then sets the button's label, style and
 * visibility and the status text from orderModel.state. onClick reads the same orderModel, so
 * setInfo must run before the button can be tapped. Because setInfo shows or hides the button, it
 * decides in which states onClick can be reached at all. setFirst switches between two alternative
 * layouts and does not depend on the bound order.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.eshop.ui.LogisticsActivity;
import com.telrivel.peacantdoctor.eshop.ui.ShopFinishInfoActivity;
import com.telrivel.peacantdoctor.eshop.ui.ShopRefuseActivity;
import com.telrivel.peacantdoctor.store.expert.ui.PayCenterActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * The card is its own click listener, but only actionButton is registered with it, so onClick
 * checks for that view.
 */
public class MineShopCardView extends BaseCardView implements View.OnClickListener {
    public MineShopCardView(Context context) {
        super(context);
    }

    public MineShopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineShopCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View firstStateView;
    private View secondStateView;

    private TextView orderNumberText;
    private TextView statusText;

    private ImageView productImage;

    private TextView productNameText;
    private TextView productCountText;
    private TextView priceText;
    private TextView actionButton;

    /**
     * Holds the order from the most recent setInfo call. It stays null until a ShopOrderModel
     * arrives, and onClick reads it, so it must be set before the button is tapped.
     */
    private ShopOrderModel orderModel;

    @Override
    protected void initViews() {
        // The two alternative layouts are looked up once here; setFirst later only switches their
        // visibility.
        firstStateView = findView(R.id.layoutFirst);
        secondStateView = findView(R.id.layoutSecond);

        orderNumberText = (TextView) findView(R.id.orderNumber);
        statusText = (TextView) findView(R.id.statusInfo);

        // Image and name are looked up inside the productInfo sub-view rather than from the card
        // root.
        View view = findView(R.id.productInfo);
        productImage = (ImageView) view.findViewById(R.id.orderProductImage);
        productNameText = (TextView) view.findViewById(R.id.orderProductName);

        productCountText = (TextView) findView(R.id.productCount);
        priceText = (TextView) findView(R.id.priceInfo);

        actionButton = (TextView) findView(R.id.actionButton);
        actionButton.setOnClickListener(this);

        findView(R.id.cancelOrderButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_widget_mine_shopinfo;
    }

    @Override
    public void onClick(View v) {
        // A tap that RequestThrottle.isRapidClick reports as rapid is dropped, so repeated taps do
        // not start the same screen or payment again.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == actionButton) {
            // One Intent serves the cases that start an activity; case 0 ignores it and goes
            // through PayCenterActivity.startPayWithShop instead.
            Intent intent = new Intent();
            // order state: 0 waiting for payment, 1 complete, 3 sent, 4 info incomplete, 5 refused
            switch (orderModel.state) {
                case 0:
                    // The literal 2 is passed as given, and the rest comes straight from the bound
                    // order, so orderModel must carry payTicket, orderId, money and amount for an
                    // unpaid order.
                    PayCenterActivity.startPayWithShop(getBaseActivity(),
                            2, orderModel.payTicket, orderModel.orderId,
                            orderModel.money, orderModel.amount);
                    break;
                // State 1 gets here only when the button is visible, and setInfo shows it only for
                // product kind 1.
                case 1:
                case 3:
                    intent.setClass(getBaseActivity(), LogisticsActivity.class);
                    // The whole order travels under BUNDLE_ESHOP, the same key as case 5, while
                    // case 4 uses BUNDLE_ProductModel; each receiving screen must read its own
                    // key.
                    intent.putExtra("BUNDLE_ESHOP", orderModel);
                    getBaseActivity().startActivity(intent);
                    break;
                case 4:
                    intent.setClass(getBaseActivity(), ShopFinishInfoActivity.class);
                    intent.putExtra("BUNDLE_ProductModel", orderModel);
                    getBaseActivity().startActivity(intent);
                    break;
                case 5:
                    intent.setClass(getBaseActivity(), ShopRefuseActivity.class);
                    intent.putExtra("BUNDLE_ESHOP", orderModel);
                    getBaseActivity().startActivity(intent);
                    break;
                // States 2 and 6 and any unknown state fall here and do nothing; setInfo hides the
                // button for all of them.
                default:
                    break;
            }
        }
    }

    /**
     * Shows exactly one of the two layouts: true shows firstStateView, false shows
     * secondStateView. It uses views cached in initViews, so initViews must have run first.
     */
    public void setFirst(boolean first) {
        firstStateView.setVisibility(first ? View.VISIBLE : View.GONE);
        secondStateView.setVisibility(first ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setInfo(Object data) {
        // Anything that is not a ShopOrderModel, including null, is ignored, and the card keeps
        // showing its previous order.
        if (!(data instanceof ShopOrderModel)) {
            return;
        }

        orderModel = (ShopOrderModel) data;

        orderNumberText.setText(String.format("订单编号: %s", orderModel.orderCode));

        // product and its images list must be non-null. An empty list clears any image left from
        // an earlier bind and shows the def_tupian placeholder background.
        if (orderModel.product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, orderModel.product.images.get(0));
        } else {
            productImage.setImageDrawable(null);
            productImage.setBackgroundResource(R.drawable.def_tupian);
        }

        productNameText.setText(
                TextUtils.isEmpty(orderModel.product.title) ? "" : orderModel.product.title);
        // Example: amount 3 gives "共 3 件商品".
        productCountText.setText(String.format("共 %s 件商品", orderModel.amount));
        // pay type: 2 money, 1 coins, 3 prize, otherwise money plus coins
        if (orderModel.payType == 2) {
            priceText.setText(String.format("%s 元", orderModel.money));
        } else if (orderModel.payType == 1) {
            priceText.setText(String.format("%s 金币", orderModel.scores));
        } else if (orderModel.payType == 3) {
            priceText.setText("奖品");
        } else {
            // Example for any other payType: money 10 and scores 50 give "10元+50金币".
            priceText.setText(String.format("%s元+%s金币", orderModel.money, orderModel.scores));
        }

        // Every branch sets the button's visibility, so a visibility left by an earlier setInfo
        // call never carries over to a new order.
        switch (orderModel.state) {
            case 0:
                // States that need the user to act (0 and 4) use the yellow button style. States
                // that only let the user view something (1, 3, 5) use button_bg_18 with c000 text.
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("  去支付  ");
                actionButton.setTextColor(getResources().getColor(R.color.yello));
                actionButton.setBackgroundResource(R.drawable.button_yello_bg_18);
                statusText.setText("待付款");
                statusText.setTextColor(getResources().getColor(R.color.yello));

                break;
            // An order awaiting shipment has no action, which matches onClick having no case for
            // state 2.
            case 2:
                actionButton.setVisibility(View.GONE);

                statusText.setText("待发货");
                statusText.setTextColor(getResources().getColor(R.color.yello));

                break;
            case 3:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("查看物流");
                actionButton.setTextColor(getResources().getColor(R.color.c000));
                actionButton.setBackgroundResource(R.drawable.button_bg_18);

                statusText.setText("已发货");
                statusText.setTextColor(getResources().getColor(R.color.yello));

                break;
            case 4:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("补全信息");
                actionButton.setTextColor(getResources().getColor(R.color.yello));
                actionButton.setBackgroundResource(R.drawable.button_yello_bg_18);

                statusText.setText("信息不完全");
                statusText.setTextColor(getResources().getColor(R.color.yello));

                break;
            case 1:
                // Completed orders offer tracking only when product.kind is 1; otherwise
                // no button.
                if (orderModel.product.kind == 1) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("查看物流");
                    actionButton.setTextColor(getResources().getColor(R.color.c000));
                    actionButton.setBackgroundResource(R.drawable.button_bg_18);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
                statusText.setText("交易完成");
                // The finished states 1 and 6 and the refused state 5 show c999 status text;
                // states 0, 2, 3 and 4 use yello.
                statusText.setTextColor(getResources().getColor(R.color.c999));

                break;
            case 6:
                actionButton.setVisibility(View.GONE);

                statusText.setText("交易作废");
                statusText.setTextColor(getResources().getColor(R.color.c999));
                break;
            case 5:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("查看原因");
                actionButton.setTextColor(getResources().getColor(R.color.c000));
                actionButton.setBackgroundResource(R.drawable.button_bg_18);

                statusText.setText("已拒绝");
                statusText.setTextColor(getResources().getColor(R.color.c999));

                break;
            // An unknown state hides the button and clears the status text, so no stale label
            // remains.
            default:
                actionButton.setVisibility(View.GONE);
                statusText.setText("");
                break;
        }
    }
}
