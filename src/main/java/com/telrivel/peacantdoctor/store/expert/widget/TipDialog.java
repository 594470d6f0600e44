/*
 * Alert popup that shows one text message in the tip_dialog layout and closes on any tap of its
 * root view.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.R;

public class TipDialog extends AlertPopup {
    private String tipContent;
    private TextView tipText;

    /**
     * The content is only stored here and reaches the view when initViews runs.
     */
    public TipDialog(BaseActivity activity, String content) {
        super(activity);
        tipContent = content;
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
        tipText = (TextView) rootView.findViewById(R.id.tip_text);
        // A null or empty content is shown as an empty string.
        tipText.setText(TextUtils.isEmpty(tipContent) ? "" : tipContent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tip_dialog;
    }

}
