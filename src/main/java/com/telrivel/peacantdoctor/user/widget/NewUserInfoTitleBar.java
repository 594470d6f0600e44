/*
 * Title bar that blends both its background color and its title color from the same transparent
 * white toward two resource colors, driven by one scroll progress value.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.utils.ColorUtils;

public class NewUserInfoTitleBar extends BaseTitleBar {

    /**
     * Read once when the class loads, so the application instance must already exist at that
     * point.
     */
    final private static int colorStart = PDApplication.getInstance().getResources().getColor(2131034194);
    final private static int colorEnd = PDApplication.getInstance().getResources().getColor(2131034196);

    public NewUserInfoTitleBar(Context context) {
        super(context);
    }

    public NewUserInfoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollProgress(float progress) {
        getBackGroundView().setBackgroundColor(ColorUtils.blendColor(progress, 0x00ffffff, colorStart));
        titleView.setTextColor(ColorUtils.blendColor(progress, 0x00ffffff, colorEnd));
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // Applies the progress-0 colors as the bar's starting look.
        setScrollProgress(0);
    }

    @Override
    protected int getLayoutId() {
        return 2131362152;
    }
}
