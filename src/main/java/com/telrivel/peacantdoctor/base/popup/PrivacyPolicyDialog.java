/*
 * Shows a popup whose title can hold tappable links and whose agree button closes it and records
 * in the preference store that the privacy policy was accepted.
 */
package com.telrivel.peacantdoctor.base.popup;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class PrivacyPolicyDialog extends AlertPopup {
    private TextView titleText;
    private TextView agreeButton;

    public PrivacyPolicyDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.title);
        agreeButton = (TextView) rootView.findViewById(R.id.bt_agree);
        // LinkMovementMethod makes link spans in the title text respond to taps.
        titleText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Any code that checks for acceptance has to read this exact key,
                // "KEY_PrivacyPolicyYes".
                PreferenceStore.getInstance().putBoolean("KEY_PrivacyPolicyYes", true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_about_us;
    }


}
