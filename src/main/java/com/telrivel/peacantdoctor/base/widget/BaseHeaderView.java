/*
 * Pull-to-refresh header: a frame inflated from a layout, holding a spinning icon, a status line
 * and a tip line. The owning layout calls onRefreshProgress with the current pull offset and
 * refresh state. The header hides at offset zero, and while pulled the icon turns in step with the
 * pull. Once loading starts, an animation loaded from resources runs on the icon until the offset
 * falls back to zero or below. getLockHeight is the offset at which a release starts a refresh,
 * and showRandomTip picks a new tip when the swipe layout sees a touch begin.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;

import java.util.Random;

public class BaseHeaderView extends FrameLayout implements IRefreshLayoutHeaderListener {
    /**
     * Loaded once, when the class is first used, from the application's resources rather than a
     * view context, so every header shares the same tip list.
     */
    private static final String[] tips = PDApplication.getInstance().getResources().getStringArray(
            R.array.refresh_tips);
    private ImageView refreshIcon;
    private BaseTextView statusText, tipText;

    public BaseHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Header height minus the tip row: pulled this far, the icon and status show but the tip stays
     * hidden above. It is 0 until the view has been measured.
     */
    public float getLockHeight() {
        return getMeasuredHeight() - tipText.getMeasuredHeight();
    }

    @Override
    public void onRefreshProgress(float dragOffset, int state) {
        setVisibility(dragOffset > 0 ? VISIBLE : GONE);

        // Fraction of the lock height pulled. For example, with a lock height of 120 and an offset
        // of 60 the value is 0.5, a half turn (180°) of the icon. Above 1, the status text
        // switches to its second wording.
        float rotation = dragOffset / getLockHeight();
        if (rotation <= 0)
            refreshIcon.clearAnimation();

        // States are compared against VerticalSwipeRefreshLayout's constants.
        // VerticalRefreshScrollView uses the same values 0, 1 and 2, so either layout can drive
        // this header.
        if (state == VerticalSwipeRefreshLayout.STATE_NORMAL && rotation > 0) {// normal status,and dragging
            statusText.setText(rotation > 1 ? "放手刷新" : "下拉刷新");
            ViewHelper.setRotation(refreshIcon, 360 * rotation);
        } else if (state == VerticalSwipeRefreshLayout.STATE_LOADING) {// loading
            // don't restart the animation while it is running
            if (refreshIcon.getAnimation() == null || !refreshIcon.getAnimation().hasStarted()) {
                // The status text is set only when the animation is started, so repeated loading
                // callbacks during a slide don't rewrite it.
                statusText.setText("加载中...");

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.header_ref);
                animation.setInterpolator(new LinearInterpolator());
                refreshIcon.startAnimation(animation);
            }

        } else if (state == VerticalSwipeRefreshLayout.STATE_COMPLETE) {// complete
            statusText.setText("加载完成");
        }
    }

    public void showRandomTip() {
        Random random = new Random();
        // Creates a new Random on each call. An empty tips array would make nextInt(0) throw
        // IllegalArgumentException.
        tipText.setText(tips[random.nextInt(tips.length)]);
    }

    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.base_header_view, this);
        refreshIcon = (ImageView) findViewById(R.id.headerRefreshIcon);
        statusText = (BaseTextView) findViewById(R.id.headerStatusText);
        tipText = (BaseTextView) findViewById(R.id.headerTipText);
    }
}
