/*
 * First registration step: takes a phone number, prefilled from the device, and checks its format
 * locally. It then asks the server through CheckPhoneRequest about that number. errNo 1 sends the
 * user to PhoneLoginActivity, and any other result reaching showMessage continues to
 * Register2Activity with the phone. This screen finishes in both cases.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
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
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.PhoneUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class Register1Activity extends BaseSlideActivity implements View.OnClickListener {

    private EditText phoneInput;
    private TextView nextButton;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_register1);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("填写手机号");
        titleBar.hideSubmitButton();
        titleBar.setBackButtonText("取消");

        phoneInput = (EditText) findViewById(R.id.register_phone_input);
        // Unlike the login screen, this overwrites the field with the device number without
        // checking whether it is empty.
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                phoneInput.setText(DensityUtils.getDevicePhoneNumber());
            }
        });
        phoneInput.setVisibility(View.VISIBLE);

        nextButton = (TextView) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (view == nextButton) {
            // An invalid format shows a toast and sends no request.
            if (PhoneUtils.isPhoneNumber(phoneInput.getText().toString())) {
                final String checkedPhone = phoneInput.getText().toString();
                showLoading("检测手机号是否注册");
                ApiRequest req = new CheckPhoneRequest();
                // The number is sent encrypted, like the login request.
                req.addParam("phone", EncryptUtils.encrypt(phoneInput.getText().toString()));
                pageHelper.request(req, new ApiResponse() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // Hides the loading view before the base class handles the network error,
                        // so a failed check does not leave the screen blocked.
                        Register1Activity.this.hideLoading();
                        super.onError(volleyError);
                    }

                    @Override
                    public void showMessage(String message, boolean usingCache) {
                        super.showMessage(message, usingCache);
                        Register1Activity.this.hideLoading();
                        // errNo 1 leads to the password login screen instead of the second
                        // registration step.
                        if (errNo == 1) {
                            Intent intent = new Intent(Register1Activity.this, PhoneLoginActivity.class);
                            Register1Activity.this.startActivity(intent);
                            Register1Activity.this.finish();
                        } else {
                            // The phone captured when the check was sent is used, so edits made
                            // while the check was pending are ignored.
                            gotoRegister2(checkedPhone);
                        }
                    }
                });
            } else {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText(getText(R.string.phone_format_error));
                toast.show();
            }
        }
    }

    /**
     * Passes the number as BUNDLE_PHONE, the key Register2Activity reads in initData, and finishes
     * so Back skips this step.
     */
    private void gotoRegister2(String phone) {
        Intent intent = new Intent();
        intent.setClass(this, Register2Activity.class);
        intent.putExtra("BUNDLE_PHONE", phone);
        startActivity(intent);
        finish();
    }

}
