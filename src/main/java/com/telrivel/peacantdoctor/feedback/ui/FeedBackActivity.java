/*
 * Collects free-text feedback and optional user details, then submits them through a
 * FeedbackRequest when the title bar's submit button is tapped. The page closes itself only when
 * the response reports errNo 0. The loading indicator shown on submit is hidden on both the error
 * path and the message path.
 */
package com.telrivel.peacantdoctor.feedback.ui;

import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.feedback.request.FeedbackRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class FeedBackActivity extends BaseSlideActivity {
    private EditText contentInput;
    private EditText userInfoInput;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.page_feedback);

        BaseTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("意见反馈");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap judged rapid by RequestThrottle returns before loading is shown or a
                // request is built.
                if (RequestThrottle.isRapidClick())
                    return;
                showLoading();
                ApiRequest apiRequest = new FeedbackRequest();
                // Empty fields are sent as empty strings. The inputs are assigned further down in
                // initViews, before any tap can reach this listener.
                apiRequest.addParam("content", contentInput.getText().toString());
                apiRequest.addParam("userinfo", userInfoInput.getText().toString());
                pageHelper.request(apiRequest, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                        super.onError(error);
                    }

                    @Override
                    public void showMessage(String message, boolean isFromCache) {
                        super.showMessage(message, isFromCache);
                        // errNo comes from the response base class. A value of 0 closes the page;
                        // any other value leaves it open with the message shown so the user can
                        // resubmit.
                        if (errNo == 0) {
                            finish();
                        }
                        hideLoading();
                    }
                });
            }
        });

        contentInput = findViewById(R.id.input_content);
        userInfoInput = findViewById(R.id.input_user);
    }
}
