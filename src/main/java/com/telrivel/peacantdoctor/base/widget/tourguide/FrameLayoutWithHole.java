/*
 * Dims the whole screen with a translucent layer and cuts a clear hole, round or rectangular,
 * around one target view so it stands out. The constructor reads the target's screen position and
 * a hole radius once; onDraw repaints a display-sized bitmap on each pass, fills it with the
 * configured color, erases the hole with a CLEAR paint and copies the bitmap onto the view.
 * Touches inside the target's bounds are not handled here. The touch mode decides whether touching
 * the target dismisses the overlay. dismiss removes the view from its parent, after the exit
 * animation when one is configured.
 */
package com.telrivel.peacantdoctor.base.widget.tourguide;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class FrameLayoutWithHole extends FrameLayout {

    private final Activity activity;
    /**
     * Set on the first exit animation, so later dismiss calls neither re-register the listener nor
     * restart the animation.
     */
    private boolean dismissing = false;
    /**
     * Display-sized off-screen buffer that onDraw clears and repaints; it is set to null on
     * detach.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Uses the CLEAR transfer mode, so whatever it draws becomes fully transparent in the bitmap
     * and its color has no effect.
     */
    private Paint clearPaint;

    View targetView;

    private ArrayList<AnimatorSet> animators;

    private final GuideConfig guideConfig;
    /**
     * The target's top-left corner in screen pixels, read once in the constructor and used by
     * onDraw to place the hole.
     */
    private final int[] targetLocation;
    private final int holeRadius;
    private final float density;
    private final TouchMode touchMode;

    public FrameLayoutWithHole(Activity context, View targetView, TouchMode touchMode,
                               GuideConfig guideConfig) {
        super(context);
        this.activity = context;
        this.targetView = targetView;
        // Runs after activity is assigned because it reads the display size through it.
        initView(null, 0);
        this.touchMode = touchMode;
        // Runs after touchMode is assigned because it branches on it.
        applyTouchMode();

        this.guideConfig = guideConfig;

        targetLocation = new int[2];
        this.targetView.getLocationOnScreen(targetLocation);

        density = context.getResources().getDisplayMetrics().density;

        // Example: at density 2 the padding is 40 px; a 100×60 px target uses its width, so
        // holeRadius = 40 + 100/2 = 90.
        int padding = (int) (20 * density);
        if (this.targetView.getHeight() > this.targetView.getWidth()) {
            holeRadius = padding + (this.targetView.getHeight() / 2);
        } else {
            holeRadius = padding + (this.targetView.getWidth() / 2);
        }
    }


    private void initView(AttributeSet attrs, int defStyle) {
        setWillNotDraw(false); // This is required, otherwise onDraw() is not called

        // Set up text paint
        TextPaint textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Point size = new Point();
        // The display size in pixels sets the bitmap size, so the dimmed layer covers the whole
        // screen.
        size.x = activity.getWindowManager().getDefaultDisplay().getWidth(); // deprecated
        size.y = activity.getWindowManager().getDefaultDisplay().getHeight(); // deprecated

        bitmap = Bitmap.createBitmap(size.x, size.y,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(0xCC000000);

        Paint eraserPaint = new Paint();
        eraserPaint.setColor(getResources().getColor(android.R.color.transparent));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        clearPaint = new Paint();
        // set the paint color to opaque
        clearPaint.setColor(Color.WHITE);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * ClickOnly makes any touch on the target dismiss the overlay and consume the event. SwipeOnly
     * makes the target unclickable. Any other mode, including null, leaves the target unchanged.
     */
    private void applyTouchMode() {
        if (targetView != null) {
            if (touchMode != null && touchMode == TouchMode.ClickOnly) {
                targetView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        dismiss();
                        return true;
                    }
                });
            } else if (touchMode != null && touchMode == TouchMode.SwipeOnly) {
                targetView.setClickable(false);
            }
        }
    }

    private void startExitAnimation() {
        if (!dismissing) {
            dismissing = true;

            // When the exit animation ends, the overlay removes itself from its parent.
            guideConfig.exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ViewGroup) FrameLayoutWithHole.this.getParent()).removeView(FrameLayoutWithHole.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(guideConfig.exitAnimation);
        }
    }

    /**
     * Does nothing while the view has no parent.
     */
    void dismiss() {
        if (this.getParent() != null) {
            if (guideConfig != null && guideConfig.exitAnimation != null) {
                startExitAnimation();
            } else {
                ((ViewGroup) this.getParent()).removeView(FrameLayoutWithHole.this);
            }
        }
    }


    /**
     * The list is created on first use; onDetachedFromWindow ends every animator set added here
     * and removes its listeners.
     */
    public void addAnimator(AnimatorSet animator) {
        if (animators == null) {
            animators = new ArrayList<>();
        }
        animators.add(animator);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (targetView != null) {
            int[] location = new int[2];
            // The position is read again on every touch, so the pass-through area follows the
            // target if it has moved.
            targetView.getLocationOnScreen(location);

            // Check if in bounds of the "hole"
            if (ev.getRawY() >= location[1] && ev.getRawY() <= location[1] + targetView.getHeight() &&
                    ev.getRawX() >= location[0] && ev.getRawX() <= location[0] + targetView.getWidth()) {
                // Returning false leaves the event unhandled here, so the parent can offer it to
                // views beneath the overlay. Example: a 50×40 target at (100, 200) lets through
                // raw touches with x in 100..150 and y in 200..240.
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // If no configuration was applied, then just show (the space) immediately
        if (guideConfig != null && guideConfig.enterAnimation != null) {
            // Without an enter animation the overlay simply appears.
            this.startAnimation(guideConfig.enterAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        canvas.setBitmap(null);
        bitmap = null;

        if (animators != null && animators.size() > 0) {
            for (int i = 0; i < animators.size(); i++) {
                animators.get(i).end();
                animators.get(i).removeAllListeners();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clearing first keeps the previous pass from showing through.
        bitmap.eraseColor(Color.TRANSPARENT);

        // Draw "hole"
        if (guideConfig != null) {
            // Without a config nothing is painted into the bitmap, so the overlay draws as fully
            // transparent.
            this.canvas.drawColor(guideConfig.backgroundColor);

            // The rectangle padding is 10 dp. At density 2, a 100×60 target at (30, 50) clears
            // from (10, 30) to (150, 130).
            int padding = (int) (10 * density);
            if (guideConfig.shape == HoleShape.Rectangle) {
                this.canvas.drawRect(targetLocation[0] - padding,
                        targetLocation[1] - padding,
                        targetLocation[0] + targetView.getWidth() + padding,
                        targetLocation[1] + targetView.getHeight() + padding, clearPaint);
            } else {
                // Centred on the target, using the position read in the constructor and the
                // target's current size.
                this.canvas.drawCircle(targetLocation[0] + (targetView.getWidth() / 2),
                        targetLocation[1] + (targetView.getHeight() / 2),
                        holeRadius, clearPaint);
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, null);

    }

    /**
     * Reapplies the touch mode to the new target. targetLocation and holeRadius keep the values
     * computed in the constructor.
     */
    public void setViewHole(View view) {
        this.targetView = view;
        applyTouchMode();
    }

}
