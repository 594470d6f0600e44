/*
 * A list card that shows one HuaFeiModel and opens HuaFeiActivity when tapped. setInfo must run
 * first. It stores the model, fills the name and content text, and attaches the click listener
 * last, so a tap always has a model to hand over. The model reaches the activity through a static
 * field set just before the launch, not through the intent.
 */
package com.telrivel.peacantdoctor.check.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.check.model.HuaFeiModel;
import com.telrivel.peacantdoctor.check.ui.HuaFeiActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

public class HuaFeiCardView extends BaseCardView implements View.OnClickListener {
    private TextView nameView;
    private TextView contentView;
    private HuaFeiModel model;

    public HuaFeiCardView(Context context) {
        super(context);
    }

    public HuaFeiCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuaFeiCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        this.nameView = (TextView) findView(R.id.name);
        this.contentView = (TextView) findView(R.id.content);
        ImageView iconView = (ImageView) findView(R.id.icon);
    }

    @Override
    public int getLayoutId() {
        return 2131362035;
    }

    @Override
    public void onClick(View view) {
        // Taps the throttle reports as rapid are dropped, so one burst opens the screen only once.
        if (!RequestThrottle.isRapidClick()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), HuaFeiActivity.class);
            HuaFeiActivity.model = this.model;
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object o) {
        // Null or any other type is ignored, and the card keeps its old model and text.
        if (!(o instanceof HuaFeiModel)) {
            return;
        }
        this.model = (HuaFeiModel) o;
        // Content and detail are joined as content(detail), so "A" and "B" give "A(B)".
        this.contentView.setText(String.format("%s(%s)", new Object[]{this.model.content, this.model.contentDetail}));
        this.nameView.setText(this.model.name);
        this.innerView.setOnClickListener(this);
    }
}
