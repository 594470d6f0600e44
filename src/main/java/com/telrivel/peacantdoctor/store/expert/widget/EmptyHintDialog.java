/*
 * Alert popup that shows either a title or, when the title is null or empty, an empty hint view in
 * the expert_address_select_dialog layout. Any tap on its root view dismisses it.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.R;

public class EmptyHintDialog extends AlertPopup {
    private String title;
    private TextView titleText;
    private LinearLayout contentLayout;

    public EmptyHintDialog(BaseActivity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected void initViews() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleText = (TextView) rootView.findViewById(R.id.title);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.no_address);
        // A non-empty title is made visible and shown; a null or empty one switches the popup to
        // the empty hint instead.
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            showEmptyHint();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expert_address_select_dialog;
    }

    /**
     * Needs initViews to have run first, because both views it changes are looked up there.
     */
    public void showEmptyHint() {
        titleText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
