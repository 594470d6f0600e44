/*
 * Displays one catalog category name in a selectable list cell. setInfo sets the name and chooses
 * its text size from the name's length. select and deselect switch the indicator, the text colour
 * and the inherited innerView background between the chosen look and the plain look.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.NameIdModel;

public class StoreCatalogView extends BaseCardView {

    /**
     * Resolved once, when the class loads, from the application's resources in pixels, which is
     * why they are applied with COMPLEX_UNIT_PX. The application instance must therefore exist
     * before this class is first used.
     */
    private static final float smallTextSize = PDApplication.getInstance().getResources().getDimension(R.dimen.font_size_3_tx);
    private static final float mediumTextSize = PDApplication.getInstance().getResources().getDimension(R.dimen.font_size_4_tx);
    private static final float largeTextSize = PDApplication.getInstance().getResources().getDimension(R.dimen.font_size_5_tx);

    private TextView titleView;
    private View selectedIndicator;

    public StoreCatalogView(Context context) {
        this(context, null, 0);
    }

    public StoreCatalogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreCatalogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.name);
        selectedIndicator = findView(R.id.selected_indicator);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_store_catalog;
    }

    @Override
    public void setInfo(Object object) {
        if (!(object instanceof NameIdModel)) {
            return;
        }

        NameIdModel model = (NameIdModel) object;
        titleView.setText(model.name);
        // An empty or null name keeps whatever size the view had before.
        if (!TextUtils.isEmpty(model.name)) {
            // longer names get a different text size
            if (model.name.length() <= 4) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            } else if (model.name.length() <= 6) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
            }
        }
    }

    public void select() {
        selectedIndicator.setVisibility(View.VISIBLE);
        titleView.setTextColor(getResources().getColor(R.color.text_primary_color));
        // Selected cells get a light grey background; deselect resets it to transparent.
        innerView.setBackgroundColor(Color.parseColor("#f7f7f7"));
    }

    public void deselect() {
        selectedIndicator.setVisibility(View.GONE);
        titleView.setTextColor(getResources().getColor(R.color.text_secondary_color));
        innerView.setBackgroundColor(Color.TRANSPARENT);
    }
}
