/*
 * Displays one crop item row with a name, a group label, a thumbnail and an add control. setInfo
 * stores the model, sets the label and starts the image load. setNameTextView must run after
 * setInfo, because it formats the stored item's name against a search keyword. The adapter decides
 * label visibility through setLabelHidden or hideLabel.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.R;

public class CropItemView extends BaseCardView {

    private TextView nameView;
    private TextView labelView;
    private ImageView imageView;
    private View addView;
    private CropItemModel item;

    public CropItemView(Context context) {
        this(context, null, 0);
    }

    public CropItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(2131231402);
        labelView = (TextView) findView(2131231130);
        imageView = (ImageView) findView(R.id.image);
        addView = findView(R.id.add);
    }

    /**
     * INVISIBLE keeps the label's space, so rows in the same group stay aligned. hideLabel uses
     * GONE and removes that space.
     */
    public void setLabelHidden(boolean hidden) {
        labelView.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    public void hideLabel() {
        labelView.setVisibility(GONE);
    }

    /**
     * Exposed so the adapter can toggle the add control and attach its click handler.
     */
    public View getAddView() {
        return addView;
    }

    public View getImageView() {
        return imageView;
    }

    @Override
    public int getLayoutId() {
        return 2131362018;
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof CropItemModel)) {
            return;
        }

        // The model is kept so that a later setNameTextView call can build the name text from it.
        item = (CropItemModel) info;
        labelView.setText(item.fenlei);
        ImageLoader.loadImageDefault(imageView, item.picThumb);
    }

    /**
     * Does nothing before setInfo has stored an item. getLinkName receives the keyword, which may
     * be null or empty when no search is active.
     */
    public void setNameTextView(String keyword) {
        if (item != null) {
            nameView.setText(item.getLinkName(keyword));
        }
    }
}
