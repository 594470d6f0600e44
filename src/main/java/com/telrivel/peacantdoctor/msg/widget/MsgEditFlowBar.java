package com.telrivel.peacantdoctor.msg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.utils.AnimationUtil;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class MsgEditFlowBar extends RelativeLayout implements View.OnClickListener {

    private MsgCardView cardView;

    private View fadeView;
    private TextView actionButton;

    private MsgFlowCallback callBack;


    public MsgEditFlowBar(Context context) {
        super(context);
        initView(context);
    }

    public MsgEditFlowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MsgEditFlowBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.msg_edit_flow_bar, this);
        fadeView = findViewById(R.id.msg_edit_flow_bar_fade_view_item);
        actionButton = (TextView) findViewById(R.id.msg_edit_flow_bar_action_button_item);
        actionButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void show(MsgCardView cardView) {
        setVisibility(VISIBLE);
        this.cardView = cardView;
        AnimationUtil.fadeIn(fadeView, 500, null);
    }

    @Override
    public void onClick(View v) {
        if (!RequestThrottle.isRapidClick()) {
            hide();

            if (callBack != null) {
                if (v == actionButton) {
                    callBack.onActionClick(cardView);
                }
            }
        }
    }

    public void setCallBack(MsgFlowCallback callBack) {
        this.callBack = callBack;
    }
}
