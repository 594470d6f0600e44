/*
 * A radial pop-up menu: setup builds a full-screen mask, an icon and a label for each item, and a
 * close button, then hides the whole group. show animates the icons outward along an arc centred
 * on the close button, and hide animates them back. Both animations write the shared progress
 * fraction and call requestLayout, so onLayout places each icon at radius times progress along its
 * own angle. The state field gates every transition: show runs only from hidden, hide only from
 * fully shown, and each animation acts only while its matching in-motion state holds. setup must
 * run before measuring, layout, show or hide, because those read the child views it creates.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

public class QuickAskView extends ViewGroup implements View.OnClickListener {

    /**
     * bottomMargin is the gap in px between the close button's bottom edge and the view's bottom.
     * centerOffset is subtracted from the close button's x to nudge it left.
     */
    private static final int bottomMargin, centerOffset;
    private static final int maskColor;

    /**
     * The angles are in degrees and go through Math.toRadians in onLayout. An angle of 0 points
     * straight up from the close button, and positive angles lean right, because x uses sin and y
     * subtracts cos. radius is stored in px after setup converts it.
     */
    private double startAngle, endAngle, radius;
    // state: 0 hidden, 1 hiding, 2 shown, 3 showing
    private int labelOffset, state = 0;
    /**
     * progress is 0 when the icons sit on the arc centre and 1 at full radius. The interpolators
     * can push it slightly past 1. Only the two animations write it, and onLayout reads it.
     */
    private float progress;

    private ImageView closeButton;
    private View mask;
    /**
     * itemIcons and itemLabels are parallel by index. setup adds to both once per item and reset
     * clears both, so they always have the same size.
     */
    private ArrayList<ImageView> itemIcons = new ArrayList<ImageView>();
    private ArrayList<TextView> itemLabels = new ArrayList<TextView>();
    private QuickAskCallback callback;

    static {
        // Runs once when the class loads and reads resources through the application instance. In
        // centerOffset, integer division halves 1dp: 1px per dp gives 0, and 3px per dp gives 1.
        Resources res = PDApplication.getInstance().getResources();
        maskColor = res.getColor(2131034144);
        bottomMargin = DensityUtils.dpToPx(20);
        centerOffset = DensityUtils.dpToPx(1) / 2;
    }

    public QuickAskView(Context context) {
        this(context, null);
    }

    public QuickAskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hides only the children. The group's own visibility is left as it is.
     */
    private void hideAll() {
        mask.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        for (int i = 0, l = itemIcons.size(); i < l; i++) {
            ImageView icon = itemIcons.get(i);
            TextView label = itemLabels.get(i);
            icon.setVisibility(GONE);
            label.setVisibility(GONE);
        }
    }

    private void hideLabels() {
        for (int i = 0, l = itemLabels.size(); i < l; i++) {
            itemLabels.get(i).setVisibility(GONE);
        }
    }

    /**
     * Makes the group visible too, because setup leaves it GONE.
     */
    private void showAll() {
        setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        for (int i = 0, l = itemIcons.size(); i < l; i++) {
            ImageView icon = itemIcons.get(i);
            TextView label = itemLabels.get(i);
            icon.setVisibility(VISIBLE);
            label.setVisibility(VISIBLE);
        }
    }

    private void showLabels() {
        for (int i = 0, l = itemLabels.size(); i < l; i++) {
            itemLabels.get(i).setVisibility(VISIBLE);
        }
    }

    /**
     * Ignored unless fully hidden, so repeated calls while the menu is showing or shown do
     * nothing. Labels are hidden first so they do not travel with the icons. state must be 3
     * before the animation starts, because ShowAnimation only applies frames in that state.
     * OvershootInterpolator(1.2) makes progress briefly exceed 1, so the icons fly past the radius
     * and settle back.
     */
    public void show() {
        if (state == 0) {
            showAll();
            hideLabels();
            state = 3;
            final ShowAnimation sa = new ShowAnimation();
            sa.setFillBefore(true);
            sa.setFillAfter(true);
            sa.setInterpolator(new OvershootInterpolator(1.2f));
            sa.setDuration(500);
            sa.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    if (callback != null) {
                        callback.onShowing();
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // markFinished stops any further applyTransformation calls, for example from
                // fill-after, from rewriting progress. onShowing has already fired at the
                // animation's start, while onHidden fires only at the end of hide.
                public void onAnimationEnd(Animation animation) {
                    state = 2;
                    showLabels();
                    sa.markFinished();
                }
            });
            startAnimation(sa);
        }
    }

    /**
     * Accepts 1 to 6 items and throws IllegalArgumentException otherwise. radius and labelOffset
     * are given in dp and stored in px. Children are added in this order: mask, then each icon
     * with its label, then the close button. Later children draw on top, so the mask lies under
     * everything and the close button over the icons.
     */
    public void setup(double startAngle, double endAngle, int radius, int labelOffset, MenuItem... items) {
        if (items.length < 1 || items.length > 6) {
            throw new IllegalArgumentException("allow 1 more or 6 less items");
        }
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = DensityUtils.dpToPx(radius);
        this.labelOffset = DensityUtils.dpToPx(labelOffset);
        mask = new View(getContext());
        mask.setBackgroundColor(maskColor);
        // Taps on the mask and on the close button both go to onClick, which collapses the menu.
        // Item icons use the listener from their own MenuItem.
        mask.setOnClickListener(this);
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (MenuItem item : items) {
            ImageView icon = new ImageView(getContext());
            icon.setOnClickListener(item.listener);
            icon.setImageResource(item.iconRes);
            itemIcons.add(icon);
            addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView tv = new TextView(getContext());
            tv.setTextColor(getResources().getColor(2131034196));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131099796));
            tv.setText(item.label);
            itemLabels.add(tv);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(2131165570);
        closeButton.setOnClickListener(this);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * Acts only when fully shown; calls while showing or already hiding are ignored.
     * clearAnimation drops the finished show animation before the hide animation starts. With
     * force true, every child vanishes at once: the hide animation still runs over the invisible
     * children and onHidden still fires at its end. AnticipateInterpolator starts slightly
     * negative, so progress first rises a little above 1 before shrinking.
     */
    public void hide(boolean force) {
        if (state == 2) {
            clearAnimation();
            hideLabels();
            if (force) {
                hideAll();
            }
            state = 1;
            final HideAnimation ha = new HideAnimation();
            ha.setFillBefore(true);
            ha.setFillAfter(true);
            ha.setInterpolator(new AnticipateInterpolator());
            ha.setDuration(300);
            ha.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {
                }

                // state is reset to 0 before onHidden runs, so the callback may call show again
                // straight away.
                public void onAnimationEnd(Animation animation) {
                    state = 0;
                    hideAll();
                    ha.markFinished();
                    if (callback != null) {
                        callback.onHidden();
                    }
                }
            });
            startAnimation(ha);
        }
    }

    /**
     * Removes every child and clears both lists so that setup can build a fresh menu. onMeasure
     * and onLayout skip all child work while itemIcons is empty.
     */
    public void reset() {
        removeAllViews();
        itemIcons.clear();
        itemLabels.clear();
        state = 0;
        callback = null;
    }

    /**
     * Rapid repeat taps are dropped. Any other view that uses this listener is ignored, and the
     * collapse is never forced.
     */
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == mask || v == closeButton) {
            hide(false);
        }
    }

    /**
     * The close button is centred horizontally and sits bottomMargin above the bottom; its centre
     * is the arc centre. Every icon is boxed as a square of the first icon's measured width. With
     * n items, the step is (end - start) / (n - 1); a single item uses only startAngle. Example:
     * start -60, end 60, 3 items gives angles -60, 0 and 60. With radius 100 and progress 1, the
     * 60-degree icon's centre sits about 86.6px right of and 50px above the arc centre. Each label
     * is centred under its icon, labelOffset below it.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (itemIcons.size() > 0) {
            int x = getMeasuredWidth() / 2 - closeButton.getMeasuredWidth() / 2 - centerOffset,
                    y = getMeasuredHeight() - closeButton.getMeasuredHeight() - bottomMargin;
            closeButton.layout(x, y, x + closeButton.getMeasuredWidth(), y + closeButton.getMeasuredHeight());

            mask.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

            int offset = itemIcons.get(0).getMeasuredWidth() / 2;
            double angle;
            if (itemIcons.size() > 1) {
                angle = (endAngle - startAngle) / (itemIcons.size() - 1);
            } else {
                angle = (endAngle - startAngle);
            }
            for (int i = 0, s = itemIcons.size(); i < s; i++) {
                ImageView icon = itemIcons.get(i);
                TextView tv = itemLabels.get(i);
                double itemAngle = Math.toRadians(startAngle + angle * (double) i);
                double iconLeft = (double) (getMeasuredWidth() / 2) + radius * Math.sin(itemAngle) * (double) progress - offset,
                        iconTop = (double) (closeButton.getMeasuredHeight() / 2 + y - offset) - radius * (double) progress * Math.cos(itemAngle);
                double tvLeft = (double) (getMeasuredWidth() / 2) + radius * Math.sin(itemAngle) * (double) progress - (double) (tv.getMeasuredWidth() / 2), tvTop = iconTop + (double) (offset * 2) + (double) labelOffset;
                icon.layout((int) iconLeft, (int) iconTop, (int) (iconLeft + offset * 2), (int) (iconTop + offset * 2));
                tv.layout((int) tvLeft, (int) tvTop, (int) tvLeft + tv.getMeasuredWidth(), (int) tvTop + tv.getMeasuredHeight());
            }
        }
    }

    /**
     * Children are measured AT_MOST the view's size, so icons, labels and the close button wrap
     * their content up to that size. The mask gets the view's own specs so that it fills the view.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemIcons.size() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec),
                    height = MeasureSpec.getSize(heightMeasureSpec);

            closeButton.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

            mask.measure(widthMeasureSpec, heightMeasureSpec);

            for (int i = 0, s = itemIcons.size(); i < s; i++) {
                ImageView icon = itemIcons.get(i);
                icon.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

            }
            for (int i = 0, s = itemLabels.size(); i < s; i++) {
                TextView tv = itemLabels.get(i);
                tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

            }
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Moves the icons by writing progress and requesting layout rather than by using the
     * Transformation. Icons spin three full turns, the close button turns 135 degrees, and the
     * mask fades in as time runs from 0 to 1.
     */
    private class ShowAnimation extends Animation {

        private boolean cancelled = false;

        public void markFinished() {
            cancelled = true;
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            if (cancelled) {
                return;
            }
            // Once hide has moved state to 1, any lingering frames from this animation do nothing.
            if (state == 3) {
                progress = interpolatedTime;
                for (int i = 0, s = itemIcons.size(); i < s; i++) {
                    itemIcons.get(i).setRotation(1080 * interpolatedTime);
                    closeButton.setRotation(135 * interpolatedTime);
                    mask.setAlpha(interpolatedTime);

                }
                requestLayout();
            }
        }
    }

    /**
     * Mirrors ShowAnimation with time reversed: progress, the rotations and the mask alpha all run
     * from their shown values back to 0.
     */
    private class HideAnimation extends Animation {

        private boolean cancel = false;

        public void markFinished() {
            cancel = true;
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            if (cancel) {
                return;
            }
            // Frames apply only while hiding, so a later show, which sets state to 3, is not
            // overwritten.
            if (state == 1) {
                progress = 1 - interpolatedTime;
                for (int i = 0, s = itemIcons.size(); i < s; i++) {
                    itemIcons.get(i).setRotation(1080 * (1 - interpolatedTime));
                    closeButton.setRotation(135 * (1 - interpolatedTime));
                    mask.setAlpha(1 - interpolatedTime);
                }
                requestLayout();
            }
        }
    }

    /**
     * The fields are read in setup. The listener is attached only to the icon, so taps on the
     * label do nothing.
     */
    public static class MenuItem {

        int iconRes;
        String label;
        View.OnClickListener listener;

        public MenuItem(int iconRes, String label, View.OnClickListener listener) {
            this.iconRes = iconRes;
            this.label = label;
            this.listener = listener;

        }
    }

    public void setQuickAskCallback(QuickAskCallback callback) {
        this.callback = callback;
    }

    /**
     * onShowing fires when the show animation starts, and onHidden fires after the hide animation
     * ends and every child is hidden.
     */
    public interface QuickAskCallback {
        void onShowing();

        void onHidden();
    }

}
