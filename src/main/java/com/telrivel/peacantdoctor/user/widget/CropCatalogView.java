package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.CropCategory;

/**
 * Renders one crop category row. The adapter switches it between a selected look and an unselected
 * look. Selected shows the indicator on a white background. Unselected hides the indicator with
 * GONE on a light grey background. setInfo sets only the category title, so the selection style
 * has to be applied separately on each bind.
 */
public class CropCatalogView extends BaseCardView {

    private TextView titleView;
    private View selectedIndicator;

    public CropCatalogView(Context context) {
        this(context, null, 0);
    }

    public CropCatalogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropCatalogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.name);
        selectedIndicator = findView(R.id.selected_indicator);
    }

    public void showSelected() {
        selectedIndicator.setVisibility(VISIBLE);
        // The colour string is parsed on every call. Both style methods set the background, so
        // calling either one fully replaces the other.
        innerView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    public void showUnselected() {
        selectedIndicator.setVisibility(GONE);
        innerView.setBackgroundColor(Color.parseColor("#f7f7f7"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_crop_catalog;
    }

    @Override
    public void setInfo(Object info) {
        // Other types, including null, leave the title unchanged.
        if (!(info instanceof CropCategory)) {
            return;
        }

        CropCategory catalog = (CropCategory) info;
        titleView.setText(catalog.category);
    }
}
