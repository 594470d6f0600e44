/*
 * Overlay ViewGroup that shows one tooltip step at a time: a SpotlightView over its whole area and
 * a TextView bubble placed beside the highlighted target. The children are created on the first
 * valid show, and the overlay then adds itself to the activity's content frame. show highlights
 * the target, sets and fades in the text, and installs a click listener that clears the spotlight
 * and reports success to the step, which calls show again for the next step. onMeasure sizes the
 * spotlight to the full area and caps the text width, and onLayout picks horizontal and vertical
 * placement plus the matching background.
 */
package com.telrivel.peacantdoctor.base.widget.tooltip;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

class TipView extends ViewGroup {
    private static final int PADDING = DensityUtils.dpToPx(5);
    private SpotlightView highlight;
    private TextView textView;
    private RectF targetRect;
    private boolean leftAligned;
    private boolean above;
    private int currentBackground;
    private Activity activity;

    /**
     * No children are added here; highlight and textView stay null until setupViews runs from the
     * first valid show.
     */
    public TipView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Adding this view to the content frame makes it cover the content area; the null check in
     * show ensures this runs only once.
     */
    private void setupViews(Activity activity) {
        FrameLayout contentFrame = (FrameLayout) activity.findViewById(android.R.id.content);
        highlight = new SpotlightView(activity);
        addView(highlight);
        //Text
        textView = new TextView(activity);
        textView.setTextColor(getResources().getColor(2131034196));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131099794));
        updateBackground();
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentFrame.addView(this);

        // Touches are consumed only while invisible; returning false otherwise lets normal
        // handling deliver them to the click listener set in show.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return getVisibility() == View.INVISIBLE;
            }
        });
    }

    private void layoutAt(View child, float x, float y) {
        child.layout((int) x, (int) y, (int) x + child.getMeasuredWidth(), (int) y + child.getMeasuredHeight());
    }

    /**
     * Four backgrounds are chosen by two flags: bubble above or below the target, and left-aligned
     * or right-aligned.
     */
    private int pickBackground() {
        if (above) {
            return leftAligned ? 2131165291 : 2131165292;
        } else {
            return leftAligned ? 2131165289 : 2131165290;
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * A missing or invalid target is skipped by reporting failure, which the base TipStep still
     * treats as a reason to advance, so an absent view does not stall the chain.
     */
    public void show(final TipStep tipStep) {
        if (tipStep == null ||
                tipStep.getTarget() == null ||
                tipStep.getTarget().isInvalid()) {
            if (tipStep != null)
                tipStep.onTargetResult(false);
            return;
        }
        if (highlight == null) {
            setupViews(activity);
        }
        // targetRect is the SpotlightView's own rect object, so a later clear() empties the rect
        // that onLayout reads as well.
        targetRect = highlight.highlight(tipStep.getTarget().targetView);
        textView.setText(tipStep.getTarget().text);
        // Requesting layout lets onLayout reposition the bubble for the new target and text.
        requestLayout();
        textView.setAlpha(1f);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();
        // Each show replaces the previous listener. Clicks are ignored while the fade runs, after
        // the spotlight has been cleared (so one step cannot report twice), and during rapid
        // repeat clicks.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animator.isRunning()) return;
                if (highlight.isEmpty()) return;
                if (RequestThrottle.isRapidClick()) return;
                textView.setAlpha(0f);
                highlight.clear();
                tipStep.onTargetResult(true);
            }
        });
    }

    /**
     * The context must be a BaseActivity, because the cast takes its main handler from pageHelper.
     */
    public CancellableHandler getMainHandler() {
        return ((BaseActivity) getContext()).pageHelper.getMainHandler();
    }

    public void updateBackground() {
        textView.setBackgroundResource(pickBackground());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The spotlight always sits at the origin and covers the whole view.
        layoutAt(highlight, 0, 0);

        if (targetRect == null) return;

        //如果文字比屏幕宽,则靠左对齐
        //如果文字从targetRect左边开始放不下,且与targetRect右对齐时放的下,则与targetRect右对齐
        //否则与targetRect左对齐,用靠左对齐的背景
        //如果文字在targetRect的下方放不下,则放在上方

        float textLeft;
        float textTop;
        // Example with width 1080, PADDING 15, text 600, target left 700 and right 900: 700+600+15
        // >= 1080 and 900-600-15 >= 0, so the bubble right-aligns at textLeft 300, and the clamp
        // is not needed since 300+600+15 <= 1080.
        if (textView.getMeasuredWidth() + PADDING * 2 >= getMeasuredWidth()) {
            leftAligned = true;
            textLeft = PADDING;
        } else if (targetRect.left + textView.getMeasuredWidth() + PADDING >= getMeasuredWidth()
                && targetRect.right - textView.getMeasuredWidth() - PADDING >= 0) {
            leftAligned = false;
            textLeft = targetRect.right - textView.getMeasuredWidth();
            if (textLeft + textView.getMeasuredWidth() + PADDING > getMeasuredWidth()) {
                textLeft = getMeasuredWidth() - PADDING - textView.getMeasuredWidth();
            }
        } else {
            textLeft = targetRect.left;
            textLeft = textLeft > PADDING ? textLeft : PADDING;
            leftAligned = true;
        }

        // The bubble goes below the target when its height plus PADDING still fits; otherwise it
        // sits directly above, ending at targetRect.top.
        if (targetRect.bottom + textView.getMeasuredHeight() + PADDING > getMeasuredHeight()) {
            textTop = targetRect.top - textView.getMeasuredHeight();
            above = true;
        } else {
            textTop = targetRect.bottom;
            above = false;
        }
        // The background is set again only when the choice changes, so a layout without a
        // placement change does not reload it.
        int newBackground = pickBackground();
        if (currentBackground != newBackground)
            updateBackground();
        currentBackground = newBackground;
        layoutAt(textView, textLeft, textTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        highlight.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
        // The text gets the width minus PADDING on both sides with AT_MOST, and its height is left
        // unbounded so it can wrap to as many lines as it needs.
        textView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - PADDING * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
        // If the text still reports a wider size, measuring again with EXACTLY forces it to wrap
        // within the padded width.
        if (textView.getMeasuredWidth() > MeasureSpec.getSize(widthMeasureSpec) - PADDING * 2) {
            textView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - PADDING * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
        }
    }
}
