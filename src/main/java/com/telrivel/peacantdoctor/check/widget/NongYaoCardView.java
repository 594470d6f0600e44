/*
 * A list card for one NongYaoModel that launches NongYaoActivity on tap. setInfo fills the name
 * and the content(detail) line and attaches the click listener last, so clicks arrive only once a
 * model is stored. The model is handed to the activity by assigning its static field right before
 * startActivity.
 */
package com.telrivel.peacantdoctor.check.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.check.model.NongYaoModel;
import com.telrivel.peacantdoctor.check.ui.NongYaoActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

public class NongYaoCardView extends BaseCardView implements View.OnClickListener {
    private TextView nameView;
    private TextView contentView;
    private NongYaoModel model;

    public NongYaoCardView(Context context) {
        super(context);
    }

    public NongYaoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NongYaoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        this.nameView = (TextView) findView(R.id.name);
        this.contentView = (TextView) findView(R.id.content);
    }

    @Override
    public int getLayoutId() {
        return 2131362053;
    }

    @Override
    public void onClick(View view) {
        // Clicks that RequestThrottle flags as rapid repeats do nothing.
        if (!RequestThrottle.isRapidClick()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NongYaoActivity.class);
            NongYaoActivity.model = this.model;
            getContext().startActivity(intent);
        }

    }

    @Override
    public void setInfo(Object o) {
        // Null or another type returns early, leaving the previous model, text and listener in
        // place.
        if (!(o instanceof NongYaoModel))
            return;
        this.model = (NongYaoModel) o;
        // With content "X" and detail "Y" the line reads "X(Y)".
        this.contentView.setText(String.format("%s(%s)", new Object[]{this.model.content, this.model.contentDetail}));
        this.nameView.setText(this.model.name);
        this.innerView.setOnClickListener(this);
    }
}
