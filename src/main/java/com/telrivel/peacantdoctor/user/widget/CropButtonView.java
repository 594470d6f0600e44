/*
 * Shows a crop name as a removable chip. setInfo accepts only CropItemModel, and other objects
 * leave the title unchanged. The caller must attach the remove action through setOnClose, and can
 * hide the close control with hideCloseButton.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.CropItemModel;

public class CropButtonView extends BaseCardView {

    private TextView titleView;

    public CropButtonView(Context context) {
        this(context, null, 0);
    }

    public CropButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.name);
    }

    /**
     * Hides the close control with GONE, so it takes no space. Any listener set through setOnClose
     * stays attached but cannot be tapped.
     */
    public void hideCloseButton() {
        findView(R.id.close_view).setVisibility(GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_crop_button;
    }

    @Override
    public void setInfo(Object info) {
        // Anything other than a CropItemModel, including null, is ignored, and the previous title
        // stays.
        if (!(info instanceof CropItemModel)) {
            return;
        }

        CropItemModel model = (CropItemModel) info;
        titleView.setText(model.name);
    }

    /**
     * The listener goes on close_view, so tapping the close button fires it.
     */
    public void setOnClose(View.OnClickListener close) {
        findView(R.id.close_view).setOnClickListener(close);
    }
}
