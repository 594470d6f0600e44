/*
 * Fills the alert's message and its two button labels from the values given to setData. setData
 * may be called before or after initViews. refreshContent returns early while titleText is null,
 * and initViews calls it again once the views are found, so the stored values are applied either
 * way.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

/**
 * Dialog whose message and button labels depend on cardCount, the make-up sign cards left.
 */
public class ReSignDialog extends AlertPopup {
    public TextView titleText;

    private String missedDate;
    private int continuousDays;
    private int cardCount;

    private TextView cancelButton2;
    private TextView confirmButton2;

    @Override
    public void onAttached() {

    }

    public ReSignDialog(BaseActivity activity) {
        super(activity);
    }

    private void refreshContent() {
        if (titleText == null)
            return;

        // Zero or negative cardCount switches to the buy prompt and changes both button labels.
        if (cardCount > 0) {
            // With cards left, the message shows the missed date and the continuous-login day
            // count that results from the make-up sign.
            titleText.setText("您最近漏签的日期：" + missedDate + "\n" +
                    "补签后，连续登录的天数为" + continuousDays + "天");

            confirmButton2.setText("确认");
            cancelButton2.setText("取消");
        } else {
            titleText.setText("您暂时没有补签卡,点击\n去购买");

            confirmButton2.setText("去购买");
            cancelButton2.setText("算了");
        }
    }

    public void setData(String missedDate, int continuousDays, int cardCount) {
        this.missedDate = missedDate;
        this.continuousDays = continuousDays;
        this.cardCount = cardCount;

        // Before initViews this only stores the values, because refreshContent returns early.
        refreshContent();
    }

    @Override
    protected void initViews() {
        titleText = rootView.findViewById(R.id.message);

        cancelButton2 = rootView.findViewById(R.id.btn_cancel);
        confirmButton2 = rootView.findViewById(R.id.btn_confirm);

        refreshContent();
    }

    @Override
    protected int getLayoutId() {
        return 2131362109;
    }
}
