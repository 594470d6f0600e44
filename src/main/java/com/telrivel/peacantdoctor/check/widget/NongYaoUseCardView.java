/*
 * A row card for one NongYaoModel.Use entry that shows crop, target, dosage and method, with a
 * background color and divider chosen by a style number. The style is set only by the constructor
 * that takes it; the two XML constructors leave it at 0. setInfo applies the text and the style
 * together, so the look updates whenever a new entry is bound.
 */
package com.telrivel.peacantdoctor.check.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.check.model.NongYaoModel;
import com.telrivel.peacantdoctor.R;

public class NongYaoUseCardView extends BaseCardView {
    private TextView detailView;
    private TextView titleView;
    private TextView priceView;
    private TextView countView;
    /**
     * Style 0, 1 or 2; any other value leaves the background and divider as they were.
     */
    private int style;

    public NongYaoUseCardView(Context context, int style) {
        super(context);
        this.style = style;
    }

    public NongYaoUseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NongYaoUseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        this.detailView = (TextView) findView(R.id.detail);
        this.titleView = (TextView) findView(R.id.title);
        this.priceView = (TextView) findView(R.id.price);
        this.countView = (TextView) findView(R.id.count);
    }

    @Override
    public int getLayoutId() {
        return 2131362054;
    }

    @Override
    public void setInfo(Object o) {
        // Null and other types are ignored.
        if (!(o instanceof NongYaoModel.Use))
            return;
        NongYaoModel.Use model = (NongYaoModel.Use) o;
        // The text views do not follow their ids: crop goes to title, target to detail, dosage to
        // price and method to count.
        this.titleView.setText(model.crop);
        this.detailView.setText(model.target);
        this.priceView.setText(model.dosage);
        this.countView.setText(model.method);
        switch (style) {
            case 0:
                setBackgroundColor(Color.parseColor("#d3f7f2"));
                findView(R.id.divide).setVisibility(View.VISIBLE);
                break;
            case 1:
                setBackgroundColor(Color.parseColor("#fcfcfc"));
                findView(R.id.divide).setVisibility(View.GONE);
                break;
            case 2:
                setBackgroundColor(Color.parseColor("#f4fafc"));
                findView(R.id.divide).setVisibility(View.GONE);
                break;
        }
    }
}
