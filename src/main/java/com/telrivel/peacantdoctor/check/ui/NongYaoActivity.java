/*
 * Shows the pesticide record left in the static model by the search screen, with the same layout
 * scheme as the fertilizer screen plus a table of registered uses. With a model it fills the text
 * fields and rebuilds the table; without one it hides the details block and shows a sized default
 * picture.
 */
package com.telrivel.peacantdoctor.check.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.check.model.NongYaoModel;
import com.telrivel.peacantdoctor.check.widget.NongYaoUseCardView;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.R;

public class NongYaoActivity extends BaseSlideActivity {
    public static NongYaoModel model;

    @SuppressWarnings({"ResultOfMethodCallIgnored", "SuspiciousNameCombination"})
    @Override
    protected void initViews() {
        setContentView(2131361888);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(2131232022);
        LinearLayout contentLayout = (LinearLayout) findViewById(2131232068);
        titleBar.hideSubmitButton();
        ImageView defaultImage = (ImageView) findViewById(2131231093);
        // Same sizing as the fertilizer screen: screen width minus 40 dp, with height scaled by
        // 499/524 using integer division.
        int width = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(40f);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) defaultImage.getLayoutParams();
        llp.width = width;
        llp.height = width * 499 / 524;
        defaultImage.setLayoutParams(llp);
        if (model != null) {
            titleBar.setTitle(model.name);
            ((TextView) findViewById(2131231007)).setText(model.author);
            ((TextView) findViewById(R.id.content)).setText(model.content);
            ((TextView) findViewById(2131231074)).setText(model.producePlace);
            ((TextView) findViewById(2131231299)).setText(model.source);
            ((TextView) findViewById(2131231300)).setText(model.type);
            ((TextView) findViewById(2131231402)).setText(model.name);
            ((TextView) findViewById(2131231481)).setText(model.publishTime);
            ((TextView) findViewById(2131232049)).setText(model.jiaYao);
            // With no uses the layout keeps the views it was inflated with; otherwise it is
            // cleared first so only the header and the model's rows remain.
            if (NongYaoActivity.model.uses.size() > 0) {
                contentLayout.removeAllViews();
                // The header is an ordinary Use filled with column titles, so it goes through the
                // same card view as the data rows.
                NongYaoModel.Use headerUse = new NongYaoModel.Use();
                headerUse.crop = "登记作物名称";
                headerUse.method = "施用方法";
                headerUse.dosage = "用药量";
                headerUse.target = "防治对象名称";
                // style 0 is the header row, 1 and 2 alternate for the data rows
                NongYaoUseCardView nongYaoUseCardView = new NongYaoUseCardView(this, 0);
                nongYaoUseCardView.setInfo(headerUse);
                contentLayout.addView(nongYaoUseCardView);
                int i = 0;
                for (NongYaoModel.Use use : NongYaoActivity.model.uses) {
                    // Rows alternate by index: i = 0 gets style 1, i = 1 style 2, i = 2 style 1
                    // again, alternating the two data styles below the style 0 header.
                    int style = i % 2 == 0 ? 1 : 2;
                    nongYaoUseCardView = new NongYaoUseCardView(this, style);
                    nongYaoUseCardView.setInfo(use);
                    contentLayout.addView(nongYaoUseCardView);
                    i++;
                }
            }
            // The details block and the default picture are shown in opposite states in both
            // branches, so exactly one of them is visible.
            findViewById(2131231012).setVisibility(View.VISIBLE);
            defaultImage.setVisibility(View.GONE);
        } else {
            findViewById(2131231012).setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
        }
    }
}
