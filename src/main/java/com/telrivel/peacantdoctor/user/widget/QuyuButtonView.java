/*
 * Card that shows an ExpertQuyuItem's name next to a separate close view, both from
 * itemcard_quyubutton. setInfo sets the name, and setOnClose lets the owner handle taps on the
 * close view apart from taps on the card.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.user.model.ExpertQuyuItem;

public class QuyuButtonView extends BaseCardView{

    private TextView titleView;
    private View closeView;

    public QuyuButtonView(Context context){
        this(context, null, 0);
    }

    public QuyuButtonView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public QuyuButtonView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.itemcard_quyubutton, this);

        titleView = (TextView)findViewById(R.id.quyu_title);
        closeView = findViewById(R.id.close);
    }

    @Override
    public void setInfo(Object data){
        // Data that is not an ExpertQuyuItem, null included, leaves the title unchanged.
        if(data instanceof ExpertQuyuItem){
            ExpertQuyuItem expertQuyu = (ExpertQuyuItem)data;
            titleView.setText(expertQuyu.name);
        }
    }

    /**
     * closeView is found in initViews, so that must have run first; each call replaces the close
     * view's previous listener.
     */
    public void setOnClose(View.OnClickListener onClickListener){
        closeView.setOnClickListener(onClickListener);
    }
}
