/*
 * Renders one tag chip in a horizontal list, showing either a CropItemModel name or a
 * QuestionTagModel text. setInfo keeps exactly one of the two models set and clears the other, and
 * getMyWidth sizes the chip from whichever is set. The width is estimated from the character count
 * times a fixed dimension instead of measuring the text. updatePadding sets the padding and then
 * applies that width, so it belongs after setInfo. Clicks on the chip are received but do nothing.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.QuestionTagModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;

public class QuestionBiaoCardView extends BaseCardView implements View.OnClickListener {

    private QuestionTagModel tagModel;

    private CropItemModel cropModel;

    private TextView tagView;

    public QuestionBiaoCardView(Context context) {
        super(context);
    }

    public QuestionBiaoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionBiaoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * tagModel is checked first, then cropModel; with neither set the width is just 20dp plus
     * padding. For example, 4 characters at 45px each plus 60px (20dp at 3x) gives 240, plus the
     * padding.
     */
    private int getMyWidth() {
        if (tagModel != null) {
            return (int) (tagModel.text.length() * getResources().getDimension(R.dimen.common_fiveteen_dp) + DensityUtils.dpToPx(20.0F))
                    + innerView.getPaddingRight() + innerView.getPaddingLeft();
        } else if (cropModel == null) {
            return DensityUtils.dpToPx(20.0F)
                    + innerView.getPaddingRight() + innerView.getPaddingLeft();
        } else {
            return (int) (cropModel.name.length() * getResources().getDimension(R.dimen.common_fiveteen_dp) + DensityUtils.dpToPx(20.0F))
                    + innerView.getPaddingRight() + innerView.getPaddingLeft();
        }
    }

    @Override
    protected void initViews() {
        tagView = (TextView) findView(R.id.tv_biao);
        tagView.setOnClickListener(this);
    }

    public void updatePadding(boolean hasLeft, boolean hasRight) {
        // hasLeft takes precedence over hasRight; the top padding is 17dp in every case.
        if (hasLeft) {
            innerView.setPadding(DensityUtils.dpToPx(14.0F), DensityUtils.dpToPx(17.0F), 0, 0);
        } else if (hasRight) {
            innerView.setPadding(DensityUtils.dpToPx(0.0F), DensityUtils.dpToPx(17.0F), DensityUtils.dpToPx(14.0F), 0);
        } else {
            innerView.setPadding(DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(17.0F), 0, 0);
        }
        // The width is computed after the padding so that getMyWidth includes the new padding.
        setInnerViewForRecyclerViewWidth(getMyWidth());
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_card_biao;
    }

    /**
     * Intentionally empty; tagView registers this listener in initViews but a tap has no effect.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void setInfo(Object info) {
        // The other model is nulled so that getMyWidth sizes by the text being shown.
        if (info instanceof CropItemModel) {
            cropModel = (CropItemModel) info;
            tagModel = null;
            tagView.setBackgroundResource(R.drawable.bg_crop);
            tagView.setTextColor(getResources().getColor(R.color.green));
            tagView.setText(cropModel.name);
        } else if (info instanceof QuestionTagModel) {
            tagModel = (QuestionTagModel) info;
            cropModel = null;
            // Tags with isEnd get the red bg_tag style; all others use the same green style as
            // crops.
            if (tagModel.isEnd) {
                tagView.setBackgroundResource(R.drawable.bg_tag);
                tagView.setTextColor(getResources().getColor(R.color.red));
            } else {
                tagView.setBackgroundResource(R.drawable.bg_crop);
                tagView.setTextColor(getResources().getColor(R.color.green));
            }
            tagView.setText(tagModel.text);
        }
    }
}
