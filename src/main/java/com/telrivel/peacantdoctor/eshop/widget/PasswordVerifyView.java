/*
 * Shows a password prompt popup that hands the entered text to a VerifyCallback and also offers a
 * way to reset the password. The constructor stores the callback, and initViews wires all three
 * views to this onClick. onClick first drops rapid repeat clicks through RequestThrottle and then
 * acts according to which view was tapped. Submitting does not dismiss the popup: the callback
 * receives the popup itself so it can decide. Every dismissal also hides the soft keyboard.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.user.ui.ResetPassword1Activity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class PasswordVerifyView extends ClickDismissPopup implements View.OnClickListener {
    private View submitButton;
    private EditText passwordEdit;
    private View forgotButton;

    private VerifyCallback callback;

    public PasswordVerifyView(BaseActivity activity, VerifyCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        getActivity().hideKeyBoardInContent();
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected boolean shouldDismissOnClick() {
        return true;
    }

    @Override
    protected boolean initViews() {
        submitButton = rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        passwordEdit = rootView.findViewById(R.id.edit_password);
        // The field is registered as well, but its clicks match neither branch in onClick, so they
        // do nothing there.
        passwordEdit.setOnClickListener(this);

        forgotButton = rootView.findViewById(R.id.btn_forgot);
        forgotButton.setOnClickListener(this);

        return false;
    }

    @Override
    protected int getLayoutId() {
        return 2131362084;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick())
            return;

        if (v == submitButton) {
            callback.onPasswordVerify(passwordEdit.getText().toString(), this);
        } else if (v == forgotButton) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ResetPassword1Activity.class);
            getActivity().startActivity(intent);
            // The reset screen is started before the popup closes, and dismiss also hides the
            // keyboard.
            dismiss();
        }
    }

    public interface VerifyCallback {
        void onPasswordVerify(String password, PasswordVerifyView self);
    }
}
