/*
 * Animates a cross-fade from a snapshot of one view to a snapshot of another, while moving and
 * resizing the image from the first view's place to the second's. startTransition grabs both
 * drawing caches and their window positions relative to this view, then starts MoveAnimation. Each
 * animation step writes the shared current* fields and progress, then invalidates. onDraw paints
 * both bitmaps into the current rectangle with complementary alpha. When the animation ends, the
 * bitmaps are recycled and the caches are disabled.
 */
package com.telrivel.peacantdoctor.base.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ZuowuAnimationView extends View {
    private MoveAnimation moveAnimation;
    private float fromX, fromY, currentX, toX, currentY, toY, power;
    private float fromWidth, currentWidth, toWidth;
    private float fromHeight, currentHeight, toHeight;
    private Paint paint;

    private Bitmap fromBitmap;
    private Bitmap toBitmap;
    private float progress;

    public ZuowuAnimationView(Context context) {
        this(context, null, 0);
    }

    public ZuowuAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZuowuAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObjects();
    }

    private void initObjects() {
        paint = new Paint();
        moveAnimation = new MoveAnimation();
    }

    /**
     * power shapes both the vertical path and the fade. With power 2, Y and the incoming bitmap's
     * opacity follow progress squared, while X and size change linearly, so the snapshot travels
     * along a curve.
     */
    public void startTransition(final View fromView, final View toView, int duration, float power, @Nullable final Runnable onStart, @Nullable final Runnable onEnd) {
        int[] viewLocation = new int[2];
        int[] offset = new int[2];
        // Subtracting this view's own window position turns window coordinates into this view's
        // drawing coordinates; for example, fromView at (100, 300) and this view at (0, 50) give
        // fromX 100 and fromY 250.
        getLocationInWindow(offset);

        this.power = power;

        fromView.setDrawingCacheEnabled(true);
        fromBitmap = fromView.getDrawingCache();
        fromWidth = fromBitmap.getWidth();
        fromHeight = fromBitmap.getHeight();
        fromView.getLocationInWindow(viewLocation);
        fromX = viewLocation[0] - offset[0];
        fromY = viewLocation[1] - offset[1];

        toView.setDrawingCacheEnabled(true);
        toBitmap = toView.getDrawingCache();
        toWidth = toBitmap.getWidth();
        toHeight = toBitmap.getHeight();
        toView.getLocationInWindow(viewLocation);
        toX = viewLocation[0] - offset[0];
        toY = viewLocation[1] - offset[1];

        moveAnimation.setDuration(duration);
        // Each call replaces the listener, so only the latest onStart and onEnd run.
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (onStart != null) {
                    onStart.run();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onEnd != null) {
                    onEnd.run();
                }

                // The bitmaps are released and the caches turned off only after the caller's onEnd
                // has run.
                fromBitmap.recycle();
                fromBitmap = null;
                fromView.setDrawingCacheEnabled(false);

                toBitmap.recycle();
                toBitmap = null;
                toView.setDrawingCacheEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(moveAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any exception while drawing, such as one thrown when no bitmaps are set, is swallowed.
        try {
            Rect rect = new Rect((int) currentX, (int) currentY, (int) currentX + (int) currentWidth, (int) currentY + (int) currentHeight);
            // Example: progress 0.5 with power 2 gives the target an alpha of 63 and the source an
            // alpha of 191, so the two always add up to about 255.
            paint.setAlpha((int) (255 * (float) Math.pow(progress, power)));
            canvas.drawBitmap(toBitmap, null, rect, paint);
            paint.setAlpha((int) (255 - 255 * (float) Math.pow(progress, power)));
            canvas.drawBitmap(fromBitmap, null, rect, paint);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Drives the transition by interpolating field values instead of transforming the view.
     * fillBefore and fillAfter keep the first and last frames applied outside the running time.
     */
    private class MoveAnimation extends Animation {
        public MoveAnimation() {
            setFillBefore(true);
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            progress = interpolatedTime;

            currentWidth = fromWidth + (toWidth - fromWidth) * interpolatedTime;
            currentHeight = fromHeight + (toHeight - fromHeight) * interpolatedTime;
            currentX = fromX + (toX - fromX) * interpolatedTime;
            currentY = fromY + (toY - fromY) * ((float) Math.pow(interpolatedTime, power));

            invalidate();
        }
    }
}
