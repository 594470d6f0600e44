/*
 * Sends a report about a shop. The shop id comes from the "sid" extra. On the title bar's submit,
 * that id and the typed feedback are sent while a loading state is shown, and the loading state is
 * hidden when the reply or an error arrives. A successful reply closes the screen and shows a
 * toast.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.AccuseRequest;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class KillShopActivity extends BaseSlideActivity {

    /**
     * Stays 0 when the intent has no extras or no "sid" entry.
     */
    private int shopId;
    private EditText feedbackInput;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shopId = bundle.getInt("sid", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_kill_shop);
        BaseTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("举报");
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come too quickly after the previous one are dropped, so one tap sends
                // one report.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                // Hidden again in onError and at the end of showMessage, so a failed or rejected
                // request leaves the form usable.
                showLoading();
                ApiRequest apiRequest = new AccuseRequest();
                apiRequest.addParam("sid", "" + shopId);
                apiRequest.addParam("feedback", feedbackInput.getText().toString());
                pageHelper.request(apiRequest, new ApiResponse() {
                    @Override
                    public void onError(VolleyError err) {
                        hideLoading();
                        super.onError(err);
                    }

                    @Override
                    public void showMessage(String msg, boolean fromCache) {
                        super.showMessage(msg, fromCache);
                        // The screen closes only when errNo is 0; otherwise it stays open with the
                        // typed feedback kept.
                        if (errNo == 0) {
                            finish();
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("举报成功！");
                            toast.show();
                        }
                        hideLoading();
                    }
                });
            }
        });
        // Looked up after the click listener is attached, which works because the field is only
        // read inside the click.
        feedbackInput = findViewById(R.id.feedback);
    }
}
