/*
 * Overlay menu for one message card, with edit, delete and copy entries. show() records the card,
 * makes the overlay visible and fades the panel in over 500 ms. Any tap hides the overlay, whether
 * on an entry or on the overlay itself. Only the three entries then pass the recorded card to the
 * SmsEditFlowBarCallback, and only if one is set.
 */
package com.telrivel.peacantdoctor.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.utils.AnimationUtil;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * 消息列表-》编辑联系人，删除消息
 */
public class SmsEditFlowBar extends RelativeLayout implements View.OnClickListener {

    private View panelView;
    private TextView editView;
    private TextView deleteView;
    private TextView copyView;

    /**
     * Card from the last show(); it stays referenced after hiding, and every callback receives it.
     */
    private SmsCardView cardView;
    private SmsEditFlowBarCallback callBack;

    public SmsEditFlowBar(Context context) {
        super(context);
        initView(context);
    }

    public SmsEditFlowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmsEditFlowBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sms_edit_flow_bar, this);
        panelView = findViewById(R.id.panel);
        editView = (TextView) findViewById(R.id.view_edit);
        editView.setOnClickListener(this);
        deleteView = (TextView) findViewById(R.id.text_delete);
        deleteView.setOnClickListener(this);
        copyView = (TextView) findViewById(R.id.view_copy);
        copyView.setOnClickListener(this);

        // The root listens too, so a tap outside the entries dismisses the overlay without
        // reaching the callback.
        setOnClickListener(this);
    }

    public void show(SmsCardView v) {
        setVisibility(VISIBLE);
        cardView = v;
        AnimationUtil.fadeIn(panelView, 500, null);
    }

    @Override
    public void onClick(View v) {
        // A second tap within RequestThrottle's window is dropped, including a tap meant to dismiss.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // The overlay is hidden before dispatch, so the callback runs with it already gone.
        hide();
        if (callBack != null) {
            if (v == editView) {
                callBack.onEditClick(cardView);
            } else if (v == deleteView) {
                callBack.onDeleteClick(cardView);
            } else if (v == copyView) {
                callBack.onCopyClick(cardView);
            }
        }
    }

    public void setCallBack(SmsEditFlowBarCallback callBack) {
        this.callBack = callBack;
    }
}
