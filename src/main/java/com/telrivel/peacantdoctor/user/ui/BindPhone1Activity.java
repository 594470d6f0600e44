/*
 * First step of binding a phone number. The user types a number, PhoneUtils checks it, and it is
 * sent encrypted in a CheckPhoneRequest. The reply code decides how BindPhone2Activity is started.
 * The phone text and a registered flag travel in the BUNDLE_PHONE and BUNDLE_HAS_REG extras, which
 * BindPhone2Activity reads in its initData. A BUNDLE_JUMP extra read in initData sets whether the
 * title bar offers a skip button, so the button only appears if initData has run before initViews.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.api.CheckPhoneRequest;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.PhoneUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

//绑定手机号1

public class BindPhone1Activity extends BaseSlideActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private TextView nextButton;

    /**
     * Stays false unless the starting intent carries BUNDLE_JUMP as true; it is read once, in
     * initData.
     */
    private boolean allowSkip = false;

    /**
     * 查询手机号是否被注册
     */
    private void checkPhoneRegistered(final String phone) {
        showLoading("检测手机号是否注册");
        ApiRequest request = new CheckPhoneRequest();
        request.addParam("phone", EncryptUtils.encrypt(phone));
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                int errNo = this.errNo;
                Intent intent = new Intent(BindPhone1Activity.this, BindPhone2Activity.class);
                // Reads the edit field again instead of using the phone parameter; the two differ
                // only if the text changed while the request was in flight.
                intent.putExtra("BUNDLE_PHONE", phoneEdit.getText().toString());
                // Code 0 means the number is free and 1 means it is already registered. Both start
                // step two with the matching flag and close this page. Any other code keeps the
                // user here once super.showMessage has run.
                if (errNo == 0) {
                    //没被注册
                    intent.putExtra("BUNDLE_HAS_REG", false);
                    startActivity(intent);
                    finish();
                } else if (errNo == 1) {
                    //已被注册
                    intent.putExtra("BUNDLE_HAS_REG", true);
                    startActivity(intent);
                    finish();
                }
                // Runs for every reply code, including the two that have already asked the page to
                // finish.
                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                // Clears the dialog opened by checkPhoneRegistered before the base handler deals
                // with the failure.
                hideLoading();
                super.onError(error);
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            allowSkip = bundle.getBoolean("BUNDLE_JUMP", false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_bind_phone_1);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_header);
        titleBar.setTitle("绑定手机号");
        titleBar.setBackButtonText("取消");
        titleBar.applyStatusBar(this);
        if (allowSkip) {
            titleBar.showSubmitButton();
            titleBar.setSubmitButtonText("跳过");
            titleBar.setSubmitOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else
            titleBar.hideSubmitButton();

        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        nextButton = (TextView) findViewById(R.id.button_positive);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Drops taps that RequestThrottle treats as too quick, so one press cannot start two
        // checks.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (view == nextButton) {
            if (PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                checkPhoneRegistered(phoneEdit.getText().toString());
            } else if (phoneEdit.getText().length() == 11) {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText(getText(R.string.cannot_find_matched_user));
                toast.show();
            }
        }

    }

}
