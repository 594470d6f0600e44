/*
 * Card that shows one crop tag name in a styled text view, bound by setInfo from a CropItemModel.
 * Its width for a horizontal list is estimated from the length of the name.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;

public class NewUserTagsCardView extends BaseCardView implements View.OnClickListener {

    private CropItemModel cropItem;

    private TextView tagText;

    public NewUserTagsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewUserTagsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        tagText = (TextView) findView(R.id.tag_text);
        tagText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return 2131361973;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setInfo(Object info) {
        // Other types are ignored, leaving the previous crop item and text in place.
        if (!(info instanceof CropItemModel)) {
            return;
        }
        cropItem = (CropItemModel) info;

        tagText.setBackgroundResource(2131165312);
        tagText.setTextColor(getResources().getColor(2131034189));

        tagText.setText(cropItem.name);
    }

    public void setWidth(boolean isFull) {
        innerView.setPadding(0, DensityUtils.dpToPx(7.f), 0, 0);
        // The setPadding call above zeroes the left and right padding, so the width passed on is
        // just the content width.
        setInnerViewForRecyclerViewWidth(getMyWidth());
    }

    private int getMyWidth() {
        // The estimate is the character count times a per-character dimension plus 20 dp, or 20 dp
        // alone before any item is bound. For example, 4 characters at 30 px each give 120 px plus
        // 20 dp.
        int contentWidth = cropItem != null ? (int) (cropItem.name.length() * getResources().getDimension(2131099796) + DensityUtils.dpToPx(20.f)) : DensityUtils.dpToPx(20.f);
        return contentWidth + innerView.getPaddingRight() + innerView.getPaddingLeft();
    }
}
