/*
 * Builds a layered header scene where child sizes and positions are given on a 1920-wide baseline
 * and multiplied by scale. updateState stores the pull ratio, which onMeasure turns into the
 * header height, and it controls a timed loop posted through the host activity's handler. The loop
 * advances a single rotation value. That value turns rotatingView and, in onLayout, drives the
 * cloud and ground drift and the bird's bobbing, and every change requests a new layout.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

/**
 * Custom ViewGroup for the user info page header background,
 * made of a rotating view and several views that move with the pull.
 */
public class NewUserInfoHeaderView extends ViewGroup {

    private View topView;
    private View rotatingView;
    private View leftCloud;
    private View rightCloud;
    private View farCloud;
    private View birdView;
    private View groundView;

    private float scale;
    private float animStep = 1 / 60f;
    private float pullRatio = .0f;
    private float rotation = .0f;
    private boolean animating = false;

    public NewUserInfoHeaderView(Context context) {
        this(context, null);
    }

    public NewUserInfoHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewUserInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * Rotate the rotating view over a 0-1 progress range.
     */
    private void setRotationProgress(float progress) {
        // Only the fractional part of progress turns the view, so it sweeps 0 to 90 degrees and
        // snaps back at each whole number; for example, 2.5 gives 45 degrees. The unwrapped value
        // is stored because onLayout scales the drift offsets by it.
        rotatingView.setRotation((progress % 1) * 90);
        rotation = progress;
        requestLayout();
    }

    /**
     * Measure a view at its size on a 1920 wide baseline,
     * scaled to the actual width.
     */
    private void measureViewScaled(View view,
                                   float targetWidth, float targetHeight) {
        view.measure(
                MeasureSpec.makeMeasureSpec((int) (scale * targetWidth), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (scale * targetHeight), MeasureSpec.EXACTLY));
    }

    /**
     * Position sub-view based on baseline size, plus horizontal and vertical offsets
     */
    private void positionView(View view,
                              float x, float y,
                              float offsetX, float offsetY) {
        // x and y are the child's centre in baseline units. The left edge is wrapped by the header
        // width so drifting views re-enter from the left, and the top is measured from topView's
        // top. For example, at scale 0.5625 leftCloud is 82 px wide, so at x 800 it lands at 450 -
        // 41 = 409.
        layoutView(view,
                (int) ((x * scale - view.getMeasuredWidth() / 2 + offsetX) % getMeasuredWidth()),
                (getMeasuredHeight() - topView.getMeasuredHeight())
                        + ((int) (y * scale + offsetY) - view.getMeasuredHeight() / 2));
    }

    private void layoutView(View view, int x, int y) {
        view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
    }

    /**
     * Schedule an animated rotation
     *
     * @param startRotation The current rotation
     */
    private void scheduleRotation(float startRotation) {
        // Each tick applies its captured value and then queues the next tick animStep further on.
        // Rotation therefore gains 1/60 (1.5 degrees) every (int)(1000/60) = 16 ms. Clearing
        // animating ends the chain at the next tick.
        getNetHandler().postDelayedIfActive(new Runnable() {
            @Override
            public void run() {
                if (!animating) {
                    return;
                }
                setRotationProgress(startRotation);
                scheduleRotation(rotation + animStep);
            }
        }, (int) (animStep * 1000));
    }

    private CancellableHandler getNetHandler() {
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        return ((BaseActivity) getContext()).pageHelper.getMainHandler();
    }

    /**
     * Creates the view in the initial state
     */
    private void setupView(Context context) {
        topView = new View(context);
        topView.setBackgroundResource(2131165647);
        addView(topView);

        rotatingView = new View(context);
        rotatingView.setBackgroundResource(2131165550);
        addView(rotatingView);

        leftCloud = new View(context);
        leftCloud.setBackgroundResource(2131165419);
        addView(leftCloud);

        rightCloud = new View(context);
        rightCloud.setBackgroundResource(2131165420);
        addView(rightCloud);

        farCloud = new View(context);
        farCloud.setBackgroundResource(2131165421);
        addView(farCloud);

        birdView = new View(context);
        birdView.setBackgroundResource(2131165452);
        addView(birdView);

        groundView = new View(context);
        groundView.setBackgroundResource(2131165548);
        addView(groundView);
    }

    /**
     * Updates the pull state; mode 1 starts the rotation loop,
     * mode 2 leaves the rotation as it is.
     *
     * @param offset 相对初始状态的偏移，0-1
     */
    public void updateState(float offset, int mode) {
        this.pullRatio = offset;
        requestLayout();
        if (mode == 1) {
            if (!animating) {
                animating = true;
                scheduleRotation(rotation);
            }
        } else if (mode != 2) {
            if (animating) {
                animating = false;
            } else {
                setRotationProgress(rotation + offset);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // This is negative while the header is shorter than topView, so topView sits
        // bottom-aligned with its upper part above the view. At pullRatio 1 both heights are 2584
        // * scale and this value is 0.
        int topHeight = getMeasuredHeight() - topView.getMeasuredHeight();
        layoutView(topView, 0, topHeight);
        positionView(rotatingView, 963, 2295, 0, 0);
        // Drift per unit of rotation shrinks as the divisor grows. At width 1080 and rotation 1
        // the offsets are about 180, 154, 135 and 54 px for the left cloud, right cloud, far cloud
        // and ground.
        positionView(leftCloud, 800, 1995, getMeasuredWidth() * rotation / 6, 0);
        positionView(rightCloud, 1600, 2045, getMeasuredWidth() * rotation / 7, 0);
        positionView(farCloud, 1060, 2085, getMeasuredWidth() * rotation / 8, 0);
        positionView(groundView, 1000, 2550, getMeasuredWidth() * rotation / 20,
                (int) (scale * (-2 + 4 * Math.sin(rotation * (Math.PI / 3)))));
        // The bird sways between -15 and +5 baseline px over a 2-unit period. The bird and the
        // ground both bob between -6 and +2 over a 6-unit period, each scaled to pixels.
        positionView(birdView, 1200, 2185, (int) (scale * (-5 + 10 * Math.cos(rotation * Math.PI))),
                (int) (scale * (-2 + 4 * Math.sin(rotation * (Math.PI / 3)))));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compute scale from basic width /1920
        if (scale == 0) {
            // Set only while scale is 0, so the first measured width fixes it for good; for
            // example, a width of 1080 gives 0.5625.
            scale = (float) MeasureSpec.getSize(widthMeasureSpec) / 1920;
        }
        topView.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (scale * 2584), MeasureSpec.EXACTLY));
        measureViewScaled(rotatingView, 71, 71);
        measureViewScaled(leftCloud, 146, 43);
        measureViewScaled(rightCloud, 146, 43);
        measureViewScaled(farCloud, 61, 18);
        measureViewScaled(birdView, 19, 22);
        measureViewScaled(groundView, 189, 24);
        // Height rises linearly with the pull from 800 to 2584 baseline units, which at scale
        // 0.5625 is 450 px at 0 and about 1453 px at 1.
        setMeasuredDimension(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (scale * 1784 * pullRatio + scale * 800), MeasureSpec.EXACTLY));
    }
}
