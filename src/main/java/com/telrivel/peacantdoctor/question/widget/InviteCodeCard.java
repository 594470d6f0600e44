/*
 * An AlertPopup built from R.layout.view_card_sticker_unused_layout. It writes an invite code,
 * given at construction, into a fixed message in its content view.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class InviteCodeCard extends AlertPopup {
    private String inviteCode;
    private TextView inviteTextView;

    public InviteCodeCard(BaseActivity activity, String code) {
        super(activity);
        // Kept until initViews, which is where the code is put into the text.
        inviteCode = code;
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_sticker_unused_layout;
    }

    @Override
    protected void initViews() {
        inviteTextView = rootView.findViewById(R.id.content);
        // String.format puts the code into the single %s slot. A null code is printed as the text
        // "null".
        inviteTextView.setText(String.format("现在邀请您的朋友来农医生,\n并填写您的邀请码:%s\n即可获得10金币奖励", inviteCode));
    }
}
