/*
 * A main-screen title bar that inflates its layout in both constructors and offers setters for a
 * menu icon, a title text view and click handlers. It can size its top area for a translucent
 * status bar. It can also turn a tap on the bar into a scroll of a RefreshController back to its
 * first item. Subclasses swap the layout through getLayoutId and may extend initViews, which looks
 * up the views that every other method uses.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.RefreshController;
import com.telrivel.peacantdoctor.utils.DensityUtils;

public class BaseMainTitleBar extends RelativeLayout {
    protected View contentLayout;
    private RelativeLayout backgroundLayout;
    private ImageView menuIcon;
    private TextView titleView;
    private View titleMenuBtn;

    public BaseMainTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public void hideTitleMenuBtn() {
        titleMenuBtn.setVisibility(GONE);
    }

    public void adaptToStatusBarDefault(Activity activity) {
        adaptToStatusBar(activity, false);
    }

    /**
     * When DensityUtils reports an immersive status bar, the content view's height becomes the
     * status bar height, or 0 when transparent so content sits beneath the bar. The translucent
     * status is applied to the activity either way.
     */
    public void adaptToStatusBar(Activity activity, boolean transparent) {
        if (DensityUtils.isImmersiveStatusBar()) {
            RelativeLayout.LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
            params.height = transparent ? 0 : DensityUtils.getStatusBarHeight();
        }
        DensityUtils.applyTranslucentStatus(activity);
    }

    public BaseMainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Runs from this class's constructors, so an overriding getLayoutId or initViews runs before
     * subclass field initialisers and must not depend on them.
     */
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        contentLayout = findViewById(R.id.content);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
        titleMenuBtn = findViewById(R.id.title_menu_btn);
        menuIcon = (ImageView) findViewById(R.id.title_menu);
        titleView = (TextView) findViewById(R.id.title_text);
    }

    public View getBackGroundView() {
        return backgroundLayout;
    }

    protected int getLayoutId() {
        return R.layout.base_main_title_bar;
    }

    public View getTitleMenuBtn() {
        return titleMenuBtn;
    }

    public void setGotoTop(final RefreshController pageLayout) {
        // Only taps that no child view handles reach this listener and scroll the list to position
        // 0.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pageLayout.smoothScrollToItem(0);
            }
        });
    }


    public void setMenuIcon(int icon) {
        menuIcon.setImageResource(icon);
    }

    /**
     * Sets the text of the title_text view, the same view used by setTitleHintText and
     * setTitleOnClick.
     */
    public void setSubmitButtonText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleHintText(CharSequence hint) {
        titleView.setHint(hint);
    }

    public void setTitleMenuBtnOnClick(OnClickListener clickListener) {
        titleMenuBtn.setOnClickListener(clickListener);
    }

    public void setTitleOnClick(OnClickListener clickListener) {
        titleView.setOnClickListener(clickListener);
    }

}
