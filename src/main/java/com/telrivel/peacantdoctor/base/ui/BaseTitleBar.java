/*
 * A custom title bar that inflates the layout returned by getLayoutId into itself, looks up its
 * back, title, submit and menu views by id, and offers setters to show, hide, relabel or rewire
 * them. Both constructors call initViews, so a subclass changes the look only by overriding
 * getLayoutId, and any layout it returns must contain every id that initViews looks up. The back
 * button finishes the host Activity by default, and setBackOnClick or setBackActivity replace that
 * listener. applyStatusBarWithHeight sets the height of bodyView to the status bar height before
 * making the status bar translucent.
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
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * 自定义标题栏
 */
public class BaseTitleBar extends RelativeLayout {

    /**
     * Has a default listener from initViews that finishes the host Activity; a later
     * setBackOnClick replaces it.
     */
    private TextView backButton;

    private View titleMenuBtn;

    private ImageView menuIcon;

    protected TextView titleView;

    private TextView submitButton;

    private RelativeLayout backGroundView;

    /**
     * The view whose height applyStatusBarWithHeight changes to make room for the status bar.
     */
    protected View bodyView;

    public BaseTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 隐藏返回按钮
     */
    public void hideBackButton() {
        backButton.setVisibility(GONE);
    }

    /**
     * Same as applyStatusBarWithHeight with false, so in immersive mode the body takes the full
     * status bar height.
     */
    public void applyStatusBar(Activity activity) {
        applyStatusBarWithHeight(activity, false);
    }

    /**
     * In immersive mode the body height becomes the status bar height, or 0 when
     * invisibleStatusBar is true; the activity's status bar is made translucent either way. The
     * height is written into the existing LayoutParams object.
     */
    public void applyStatusBarWithHeight(Activity activity, boolean invisibleStatusBar) {
        if (DensityUtils.isImmersiveStatusBar()) {
            // The cast requires the bodyLayout view's parent in the inflated layout to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (LayoutParams) bodyView.getLayoutParams();
            params.height = invisibleStatusBar ? 0 : DensityUtils.getStatusBarHeight();
        }
        DensityUtils.applyTranslucentStatus(activity);
    }

    /**
     * @param context 上下文
     */
    protected void initViews(final Context context) {
        // Inflating with this as root attaches the layout to the bar and returns the bar, so each
        // findViewById below searches only inside the bar.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
        bodyView = view.findViewById(R.id.bodyLayout);
        backGroundView = (RelativeLayout) view.findViewById(R.id.backGroundView);
        backButton = (TextView) view.findViewById(R.id.backBtn);
        titleMenuBtn = view.findViewById(R.id.titleMenuBtn);
        submitButton = (TextView) view.findViewById(R.id.rightBtn);
        titleView = (TextView) view.findViewById(R.id.centerTv);
        menuIcon = (ImageView) view.findViewById(R.id.menu_icon);
        ImageView splitLine = (ImageView) view.findViewById(R.id.title_line_view);
        // Default back behaviour; it is replaced as a whole by setBackOnClick, throttle check
        // included.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                // When the context is not an Activity, the click does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Passing true leaves each view as it is and does not show views that were hidden; passing
     * false sets all four to GONE.
     */
    public void setActionsVisible(boolean visible) {
        backButton.setVisibility(visible ? backButton.getVisibility() : GONE);
        titleView.setVisibility(visible ? titleView.getVisibility() : GONE);
        submitButton.setVisibility(visible ? submitButton.getVisibility() : GONE);
        titleMenuBtn.setVisibility(visible ? titleMenuBtn.getVisibility() : GONE);
    }

    public void hideSubmitButton() {
        submitButton.setVisibility(View.GONE);
    }

    public void hideTitleMenu() {
        titleMenuBtn.setVisibility(View.GONE);
    }

    public void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }

    public void showSubmitButton() {
        submitButton.setVisibility(View.VISIBLE);
    }

    public void showTitleMenu() {
        titleMenuBtn.setVisibility(View.VISIBLE);
    }

    public TextView getBackButton() {
        return backButton;
    }

    /**
     * Makes the bar's background transparent, so the content behind it shows.
     */
    public void useTransparentStyle() {
        backGroundView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    public View getBackGroundView() {
        return backGroundView;
    }

    /**
     * The layout inflated by initViews; subclasses override it to give a different look.
     */
    protected int getLayoutId() {
        return R.layout.include_common_headlayout_base;
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    /**
     * Returns the same TextView as getSubmitButton.
     */
    public TextView getSubmitButtonText() {
        return submitButton;
    }

    /**
     * Shows or clears the red dot at the right of the submit button.
     */
    public void showRedDot(boolean show) {
        // The drawable goes in the right slot, and a resource id of 0 clears it.
        submitButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.myshop_dashedriver : 0, 0);
    }

    public View getTitleMenuBtn() {
        return titleMenuBtn;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 设置返回按钮文字
     */
    public void setBackButtonText(CharSequence charSequence) {
        backButton.setText(charSequence);
    }

    /**
     * 设置返回按钮点击事件
     */
    public void setBackOnClick(OnClickListener backClickListener) {
        backButton.setOnClickListener(backClickListener);
    }

    /**
     * The back button finishes the given activity.
     */
    public void setBackActivity(final Activity activity) {
        // This listener has no rapid-click check and finishes the given activity, whatever the
        // bar's context is.
        setBackOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * The listener is on the whole bar, so a tap scrolls the list to item 0 unless a child view
     * with its own listener takes that tap.
     */
    public void setGotoTop(final RefreshController refreshController) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                refreshController.smoothScrollToItem(0);
            }
        });
    }

    public void setMenuIcon(int resId) {
        menuIcon.setImageResource(resId);
    }

    /**
     * The int is a string resource id, resolved through the bar's context.
     */
    public void setSubmitButtonText(int text) {
        submitButton.setText(getContext().getText(text));
    }

    public void setSubmitButtonText(CharSequence charSequence) {
        submitButton.setText(charSequence);
    }

    /**
     * 设置标题栏右键点击事件
     */
    public void setSubmitOnClick(OnClickListener submitClickListener) {
        submitButton.setOnClickListener(submitClickListener);
    }

    public void setTitle(int text) {
        titleView.setText(getContext().getText(text));
    }

    public void setTitle(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

    public void setTitleMenuBtnOnClick(OnClickListener titleMenuBtnOnClickListener) {
        titleMenuBtn.setOnClickListener(titleMenuBtnOnClickListener);
    }
}
