/*
 * Inflates the header layout into this RelativeLayout and keeps the HeaderSwitchView found in it,
 * so owners reach the tab switch through getHeaderSwitchView.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;

public class HeaderView extends RelativeLayout {


    private HeaderSwitchView switchView;


    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.q_header_view, this);
        // This is null if the layout has no view with this id, and the cast throws if that view is
        // not a HeaderSwitchView.
        switchView = (HeaderSwitchView) this.findViewById(R.id.header_switch);
    }


    public HeaderSwitchView getHeaderSwitchView() {
        return switchView;
    }


}
