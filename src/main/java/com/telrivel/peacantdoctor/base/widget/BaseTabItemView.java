/*
 * One tab cell: it inflates a title and a selection background, shows a TabInfo's title, and marks
 * selection by painting that background. setInfo stores the item and attaches a
 * TabItemClickListener built from this view, which can reach item and callback. callback is set
 * only by the constructor that takes an OnTabItemClickListener.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.model.TabInfo;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;

public class BaseTabItemView extends BaseCardView {

    TabInfo item;
    private View selectBg;
    private TextView titleView;
    OnTabItemClickListener callback;

    public BaseTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseTabItemView(Context context, OnTabItemClickListener callBack) {
        super(context, null, 0);
        this.callback = callBack;
    }

    @Override
    protected void initViews() {
        // Inflates into this view itself, so the title and background found below are its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_tab, this);
        this.selectBg = findViewById(R.id.item_tab_selectbg);
        this.titleView = ((TextView) findViewById(R.id.item_tab_title));
    }

    @Override
    public void setInfo(Object info) {
        // Anything that is not a TabInfo is ignored, leaving the previous title and listener in
        // place.
        if (info instanceof TabInfo) {
            this.item = ((TabInfo) info);
            // Needs initViews to have run, or titleView is null.
            this.titleView.setText(this.item.title);
            setOnClickListener(new TabItemClickListener(this));
        }
    }

    public void setSelect(boolean isSelect) {
        if (isSelect) {
            // Selected tabs take the primary background colour.
            selectBg.setBackgroundColor(this.getResources().getColor(R.color.bg_colorPrimary));
        } else {
            // A fully transparent background clears the highlight.
            selectBg.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
