/*
 * Card showing the slide layout on the main page, with rounded corners; setInfo ignores its
 * argument, so the card's look depends only on initViews.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.utils.DensityUtils;

public class MainSlideCardView extends BaseCardView {
    private CardView cardView;

    public MainSlideCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainSlideCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // innerView is cast to CardView, so the root of activity_mainpage_card_slide has to be a
        // CardView; the 2 dp corner radius is converted to pixels first.
        cardView = (CardView) innerView;
        cardView.setRadius(DensityUtils.dpToPx(2.0F));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mainpage_card_slide;
    }

    @Override
    public void setInfo(Object object) {

    }
}
