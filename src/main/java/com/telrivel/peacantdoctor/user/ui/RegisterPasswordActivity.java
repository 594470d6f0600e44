/*
 * Collects and checks the password for a phone account, then sends either a registration request
 * or a password-reset request for it. The phone number, the SMS code and the reset flag arrive as
 * intent extras, which initData copies into fields. The invite code comes from the static
 * RegisterPhoneActivity.verifyCode, set on the phone screen. validatePassword reports problems
 * through the tip text, and both request builders read the same password field and pass their
 * callback to pageHelper.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.RegisterRequest;
import com.telrivel.peacantdoctor.user.api.ResetPasswordRequest;
import com.telrivel.peacantdoctor.utils.DeviceIdUtils;

public class RegisterPasswordActivity extends BaseSlideActivity implements View.OnClickListener {

    private Button submitButton;
    private EditText passwordInput, confirmInput;
    private TextView tipText;

    /**
     * Codes passed to showTip. Only the two error codes set a tip; INPUT_CORRECT or any other
     * value clears it.
     */
    private static final int INPUT_CORRECT = 0;
    private static final int PASSWORD_LENGTH = 800001;
    private static final int PASSWORD_MISMATCH = 800002;

    /**
     * These stay empty strings when the activity starts without extras. Bundle.getString returns
     * null for a missing key, so a bundle that lacks one of these keys sets the field to null.
     */
    private String phone = "";
    private String msgCode = "";
    boolean fromReset = false;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("bundle_phone");
            msgCode = bundle.getString("bundle_msgcode");
            fromReset = bundle.getBoolean("bundle_fromreset");
        }
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_register_password_new);

        final BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.set_password_title));
        titleBar.setSubmitButtonText(getString(R.string.activity_submit));
        titleBar.setSubmitOnClick(new PasswordSubmitListener(this));

        passwordInput = (EditText) findViewById(R.id.edit_password);
        confirmInput = (EditText) findViewById(R.id.edit_password_confirm);
        tipText = (TextView) findViewById(R.id.text_password_tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(this);
    }


    /**
     * Returns true only when the tip is cleared, so validatePassword can return this value
     * directly as its verdict.
     */
    private boolean showTip(int code) {
        switch (code) {
            case PASSWORD_LENGTH:
                tipText.setText(R.string.password_error_format);
                break;
            case PASSWORD_MISMATCH:
                tipText.setText(R.string.password_error_match);
                break;
            default:
                tipText.setText("");
                return true;
        }
        return false;
    }


    /**
     * Checks the length first, then the match. With "abc12" in both fields the length test fails
     * (5 < 6) and only the format tip shows. With "abcdef" and "abcdeg" the mismatch tip shows.
     * Matching entries of six or more characters clear the tip and return true.
     */
    final boolean validatePassword() {
        if (passwordInput.getText().toString().length() < 6) {
            return showTip(PASSWORD_LENGTH);
        }
        if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
            return showTip(PASSWORD_MISMATCH);
        }
        return showTip(INPUT_CORRECT);
    }

    /**
     * A reset sends the new password under newpwd. Registration uses pwd instead and also adds the
     * invite code and the device id.
     */
    final void resetPassword() {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.addParam("phone", phone);
        request.addParam("code", msgCode);
        request.addParam("newpwd", passwordInput.getText().toString());
        request.addParam("token", UserManager.getInstance().getToken());
        pageHelper.request(request, new ResetPasswordCallback(this));
    }

    final void submitRegister() {
        RegisterRequest request = new RegisterRequest();
        request.addParam("phone", phone);
        request.addParam("code", msgCode);
        request.addParam("pwd", passwordInput.getText().toString());
        request.addParam("token", UserManager.getInstance().getToken());
        // This is the invite code typed on RegisterPhoneActivity and kept in its static field. It
        // is sent as an empty string when that screen's invite box was left blank.
        request.addParam("vcode", RegisterPhoneActivity.verifyCode);
        request.addParam("aid", DeviceIdUtils.getDeviceId());
        pageHelper.request(request, new RegisterPasswordCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
        }
    }

}
