/*
 * First step of phone sign-up or password reset: checks the typed phone number and passes it on to
 * the SMS code screen. The reset flag from the intent extras only changes the title and hint here,
 * and it is forwarded along with the phone. The submit button in the title bar drives the flow.
 * PhoneSubmitListener validates the phone, stores the invite code in the static verifyCode for the
 * password screen, and then calls openMsgCode.
 */
package com.telrivel.peacantdoctor.user.ui;

import com.telrivel.peacantdoctor.utils.PhoneUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.LimitTextWatcher;

public class RegisterPhoneActivity extends BaseSlideActivity implements View.OnClickListener {

    /**
     * Static so that RegisterPasswordActivity can read it after this screen has finished. It keeps
     * its value until the next successful submit here overwrites it.
     */
    public static String verifyCode = "";
    EditText phoneInput, codeInput;
    private Button nextButton;
    private boolean fromReset;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromReset = bundle.getBoolean("bundle_fromreset");
        }
    }

    private void initView(Context context) {
        setContentView(R.layout.activity_register_phone);

        final BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);

        // fromReset is only set once initData has run; if it runs later, the registration wording
        // is used.
        if (fromReset) {
            titleBar.setTitle("输入注册的手机号");
        } else {
            titleBar.setTitle(getString(R.string.register_phone_title));
        }

        titleBar.setSubmitButtonText(getString(R.string.activity_submit));
        titleBar.setSubmitOnClick(new PhoneSubmitListener(this));

        phoneInput = (EditText) findViewById(R.id.editPhone);
        if (fromReset) {
            phoneInput.setHint("输入注册的手机号");
        } else {
            phoneInput.setHint(R.string.hint_input_phone);
        }
        phoneInput.addTextChangedListener(new LimitTextWatcher(11, phoneInput));
        codeInput = (EditText) findViewById(R.id.editMsg);
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        // The next button in the layout is hidden, so submitting goes through the title bar
        // listener instead.
        nextButton.setVisibility(View.GONE);

        final TextView tipText = (TextView) findViewById(R.id.text_invite_code);
        tipText.setText(getText(R.string.text_invite_can_skip));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(this);
    }


    private void openMsgCode(final String phone) {
        Intent intent = new Intent();
        intent.setClass(RegisterPhoneActivity.this, RegisterMsgCodeActivity.class);
        intent.putExtra("bundle_phone", phone);
        intent.putExtra("bundle_fromreset", fromReset);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back on the code screen
        // does not return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
        }
    }

    /**
     * "提交": a valid phone goes on to the code screen; the typed invite code is kept in
     * verifyCode for the password screen.
     */
    private static class PhoneSubmitListener implements View.OnClickListener {
        private final RegisterPhoneActivity activity;

        PhoneSubmitListener(RegisterPhoneActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String phone = activity.phoneInput.getText().toString().trim();
            if (!PhoneUtils.isPhoneNumber(phone)) {
                // An invalid number is reported through showLoading and stops the submit. The
                // invite code is not stored in that case.
                activity.showLoading(activity.getString(R.string.phone_format_error));
                return;
            }
            verifyCode = activity.codeInput.getText().toString().trim();
            activity.openMsgCode(phone);
        }
    }
}
