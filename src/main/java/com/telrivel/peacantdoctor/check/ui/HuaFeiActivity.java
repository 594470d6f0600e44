/*
 * Shows the fertilizer record left in the static model by the search screen: with a model it fills
 * the text fields, titles the bar with the name and reveals the details block, and without one it
 * shows a default picture instead. The model must be set before this screen starts and stays in
 * the field afterwards.
 */
package com.telrivel.peacantdoctor.check.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.check.model.HuaFeiModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;

public class HuaFeiActivity extends BaseSlideActivity {
    public static HuaFeiModel model;

    @SuppressWarnings({"ResultOfMethodCallIgnored", "SuspiciousNameCombination"})
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361866);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(2131232022);
        titleBar.hideSubmitButton();
        ImageView defaultImage = (ImageView) findViewById(2131231093);
        // The default picture spans the screen width minus 40 dp and keeps a 524 by 499 ratio; for
        // example a 1080 px screen with 40 dp at 120 px gives width 960 and height 960 * 499 / 524
        // = 914 after integer division.
        int width = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(40f);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) defaultImage.getLayoutParams();
        llp.width = width;
        llp.height = width * 499 / 524;
        defaultImage.setLayoutParams(llp);
        if (model != null) {
            titleBar.setTitle(model.name);
            ((TextView) findViewById(2131231007)).setText(model.author);
            ((TextView) findViewById(2131231006)).setText(model.name);
            ((TextView) findViewById(2131231022)).setText(model.publishTime);
            ((TextView) findViewById(2131231148)).setText(model.type);
            ((TextView) findViewById(2131231169)).setText(model.producePlace);
            ((TextView) findViewById(2131231299)).setText(model.content);
            ((TextView) findViewById(2131231995)).setText(model.source);
            findViewById(2131231012).setVisibility(View.VISIBLE);
            defaultImage.setVisibility(View.GONE);
        } else {
            findViewById(2131231012).setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
        }
    }
}
