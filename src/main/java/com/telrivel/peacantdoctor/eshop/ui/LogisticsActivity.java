/*
 * Shows delivery tracking for one shop order: the waybill number, the status, the product, a
 * button to call the delivery phone and the carrier's tracking page in a web view. The order
 * passed in the extras is shown at once. loadOrder then fetches the order detail by id, and
 * refreshViews redraws everything from the new order. Because refreshViews needs the views and the
 * web view to exist, initViews builds them before its first call.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.shop.request.OrderDetailRequest;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.web.NongysWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流查看--E店
 */
public class LogisticsActivity extends BaseActivity {
    /**
     * Shown first from the extras, then replaced by the detail response.
     */
    private ShopOrderModel order;
    private TextView waybillText,statusText;
    private View callButton;
    private ImageView productImage;
    private TextView productName;
    /**
     * Order id from the extras; a value of 0 skips the detail request.
     */
    private int orderId;

    private FrameLayout webContainer;
    private NongysWebView webView;

    /**
     * Draws nothing without an order. Status 3 reads as in delivery, 1 as signed for, and anything
     * else as blank.
     */
    private void refreshViews(){
        if (order == null)
            return;

        this.waybillText.setText(String.format("承运单号: %s",
                this.order.deliveryCode));

        if (order.state == 3){
            this.statusText.setText("配送中");
        }else if(order.state == 1){
            this.statusText.setText("已签收");
        }else{
            this.statusText.setText("");
        }

        if (order.product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, order.product.images.get(0));
        } else {
            productImage.setBackgroundResource(R.drawable.shop_default_img);
        }
        productName.setText(order.product.title);
        // The listener reads the order field when clicked, so after a reload it dials the
        // refreshed order's deliveryPhone.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialog callDialog = new CallDialog(LogisticsActivity.this,
                        order.deliveryPhone,order.deliveryPhone,"是否拨打免费客服热线阐述您的问题");
                callDialog.show();
            }
        });

        // Each refresh reloads the tracking page from deliveryUrl, so the web view must already
        // exist.
        webView.loadUrl(getLogisticsUrl());
    }

    private void loadOrder(){
        if(orderId == 0){
            return;
        }

        ApiRequest request = new OrderDetailRequest();
        request.addParam("id",""+orderId);

        // parseBody replaces order without checking errNo, while showMessage redraws only on errNo
        // 0.
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isCache) {
                super.showMessage(message, isCache);

                if (errNo == 0){
                    refreshViews();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);

                order = new ShopOrderModel(body.optJSONObject("order"));
            }
        });
    }

    /**
     * Returns an empty string when there is no order; otherwise returns deliveryUrl.
     */
    private String getLogisticsUrl() {
        if (order == null){
            return "";
        }

        return order.deliveryUrl;
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            // Both keys are optional: a missing one leaves order null or orderId 0.
            this.order = bundle.getParcelable("BUNDLE_ESHOP");
            this.orderId = bundle.getInt("id",0);
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_logistics);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("查看物流");
        titleBar.hideSubmitButton();

        waybillText = (TextView) findViewById(R.id.waybill_label);
        statusText = (TextView) findViewById(R.id.status_label);
        callButton = findViewById(R.id.call_button);

        // Uses the same web view settings as the help page: JavaScript on, high render priority, a
        // 50 MB app cache and windows that scripts may open.
        webContainer = (FrameLayout) findViewById(R.id.logistics_web_container);
        webView = new NongysWebView(PDApplication.getInstance(),this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(50*1024*1024);/*H5(APPCache)缓存*/
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);/*弹出窗口*/
        webContainer.addView(webView);

        View orderContainer = findViewById(R.id.order_container);
        productImage = (ImageView) orderContainer.findViewById(R.id.product_image);
        productName = (TextView) orderContainer.findViewById(R.id.product_message);
        // Draws the passed-in order before the network result arrives.
        refreshViews();

        loadOrder();
    }

    @Override
    public void onDestroy() {
        // The web view is removed from its container before it is destroyed.
        if (webContainer != null) {
            webContainer.removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
        }
        super.onDestroy();
    }
}
