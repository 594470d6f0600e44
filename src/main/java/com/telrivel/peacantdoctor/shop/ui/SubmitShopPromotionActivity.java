/*
 * Lets a shop add a promotion with a title and a description, sent with AddPromotionRequest for
 * the shop id in the sid extra when the title bar's submit button is tapped. A loading popup
 * covers the request. On errNo 0 the screen shows a toast, builds a ShopPromotionModel from the
 * response's info object, posts it on the default EventBus for any subscriber, and closes. Every
 * response and every error hides the popup.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.AddPromotionRequest;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.shop.model.ShopPromotionModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubmitShopPromotionActivity extends BaseSlideActivity {
    private int shopId;
    private EditText descriptionInput, titleInput;

    private void submitPromotion(int shopId) {
        // Does nothing while the loading popup is showing, so a second tap sends nothing.
        if (isLoadingShowing()) {
            return;
        }
        showLoading("发送中...");
        ApiRequest request = new AddPromotionRequest();
        request.addParam("sid", shopId + "");
        request.addParam("title", titleInput.getText().toString());
        request.addParam("description", descriptionInput.getText().toString());
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String responseBody, boolean isFromCache) {
                super.showMessage(responseBody, isFromCache);
                // Only errNo 0, set by the base handling in super.showMessage, counts as success;
                // other values keep the form open with its input.
                if (errNo == 0) {
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("添加成功！");
                    toastHelper.show();
                    try {
                        // The response body is parsed again as a JSON object. Any Throwable while
                        // parsing or building the model is swallowed, so no event is posted, but
                        // finish still runs.
                        JSONObject json = (JSONObject) new JSONTokener(responseBody).nextValue();
                        ShopPromotionModel promotionModel = new ShopPromotionModel(json.optJSONObject("info"));
                        EventBus.getDefault().post(promotionModel);
                    } catch (Throwable t) {

                    }
                    finish();
                }
                hideLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                hideLoading();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Without extras, shopId stays 0 and is sent as sid 0.
        if (bundle != null) {
            shopId = bundle.getInt("sid", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361956);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        descriptionInput = (EditText) findViewById(R.id.input_description);

        titleBar.setTitle("添加活动");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled taps are dropped before submitPromotion is reached.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                submitPromotion(shopId);
            }
        });
        titleInput = (EditText) findViewById(R.id.input_title);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
