/*
 * Lets the user write a comment with a star rating for the shop whose id arrives as the sid extra,
 * and sends it with AddCommentRequest from the title bar's submit button. A rating is required
 * unless the shop is the user's own, and in that case onResume also hides the rating row. A
 * loading popup covers the request. A response with errNo 0 clears the input, shows a toast and
 * closes the screen, and every response or error hides the popup.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.AddCommentRequest;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class SubmitShopCmtActivity extends BaseSlideActivity {
    private int shopId;
    private EditText contentInput;
    private RatingBar ratingBar;
    private View ratingContainer;

    private void submitComment(int shopId) {
        // Does nothing while the loading popup is showing, so a second tap sends nothing.
        if (isLoadingShowing()) {
            return;
        }
        // The check uses the field shopId, not the parameter. A rating of 0 stars is rejected for
        // any shop other than the user's own.
        if (ratingBar.getRating() <= 0 && this.shopId != UserManager.getInstance().getUserShopId()) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("请评价星级！");
            toastHelper.show();
            hideLoading();
            return;
        }
        showLoading("发送中...");
        ApiRequest request = new AddCommentRequest();
        request.addParam("sid", shopId + "");
        request.addParam("content", contentInput.getText().toString());
        // Stars are sent doubled and cut to an int: 3.5 stars becomes 7, and 4 stars becomes 8.
        request.addParam("rate", (int) (ratingBar.getRating() * 2) + "");
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String responseBody, boolean isFromCache) {
                super.showMessage(responseBody, isFromCache);
                // errNo is set by the base handling in super.showMessage. Only 0 counts as
                // success, and any other value leaves the screen open with its input.
                if (errNo == 0) {
                    contentInput.setText("");
                    contentInput.clearFocus();
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("评论成功！");
                    toastHelper.show();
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
        if (bundle != null) {
            // Without extras, shopId stays 0.
            shopId = bundle.getInt("sid", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361955);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        ratingBar = (RatingBar) findViewById(2131231791);
        ratingContainer = findViewById(R.id.ratingBarContainer);

        titleBar.setTitle("评论");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                submitComment(shopId);
            }
        });
        contentInput = (EditText) findViewById(2131231287);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the row's visibility follows the current user's shop id each
        // time the screen comes back.
        ratingContainer.setVisibility(shopId == UserManager.getInstance().getUserShopId() ? View.GONE : View.VISIBLE);
    }
}
