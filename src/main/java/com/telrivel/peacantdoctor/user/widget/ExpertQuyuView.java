/*
 * Card that shows the name of one ExpertQuyuItem. The one- and two-argument constructors pass
 * through to the three-argument one; initViews inflates itemcard_expertquyu into this card and
 * keeps its title view, which setInfo then writes to.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.user.model.ExpertQuyuItem;

// referenced by: com/telrivel/peacantdoctor/user/widget/ExpertQuyuAdapter

public class ExpertQuyuView extends BaseCardView {

    private TextView titleView;

    public ExpertQuyuView(Context context){
        this(context, null, 0);
    }

    public ExpertQuyuView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ExpertQuyuView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.itemcard_expertquyu, this);

        // setInfo writes to titleView, so it needs this method to have run first.
        titleView = (TextView)findViewById(R.id.title);
    }

    @Override
    public void setInfo(Object data){
        // Any other type, null included, leaves the title as it was, so a recycled card keeps the
        // previous name.
        if(data instanceof ExpertQuyuItem){
            ExpertQuyuItem expertQuyuItem = (ExpertQuyuItem) data;
            this.titleView.setText(expertQuyuItem.name);
        }

    }
}
