/*
 * ImageView that draws one bitmap through an image matrix and supports clamped zoom and pan. The
 * display matrix is rebuilt on every change as baseMatrix followed by supplementMatrix; baseMatrix
 * is never changed from identity here, so fit, zoom and pan all build up in supplementMatrix. Once
 * a bitmap is set and the view has a size, resetBaseScale computes a fit-inside scale, and scaleAt
 * keeps the scale between 0.5 and 2 times that value. After each scale, fixTranslation centres or
 * edge-aligns the image.
 */
package com.telrivel.peacantdoctor.base.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;

class AlbumImage extends ImageView {

    private Matrix baseMatrix;//基础matrix

    private Matrix supplementMatrix;//补充matrix

    private Matrix displayMatrix;//合成后的显示matrix

    /**
     * -1 means the fit scale is not known yet; scaleAt ignores every call until it is.
     */
    private float baseScale;

    private float minScale;

    private float maxScale;

    private Bitmap bitmap;

    /**
     * Reused on every matrix read so no array is allocated per touch event.
     */
    private final float[] matrixValues = new float[9];

    /**
     * Created on the thread that builds the view and posts the animation frames there.
     */
    private final Handler handler = new Handler();

    /**
     * Assigned by GlideImageAdapter; a successful load reaches setImageBitmap through it.
     */
    public SimpleTarget<Bitmap> target;

    public AlbumImage(Context context) {
        super(context);
        initMatrices();
    }

    public AlbumImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMatrices();
    }

    public AlbumImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMatrices();
    }

    private float getScaleFromMatrix(Matrix matrix) {
        // Index 0 is the x scale, which equals the zoom while scaling stays uniform and unrotated.
        return getMatrixValue(matrix, 0);
    }

    private float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /**
     * Interpolates linearly from the current scale to targetScale over duration ms, with each
     * frame reposting itself. Example: 1 to 1.5 over 200 ms is 0.0025 per ms, so 1.25 at 100 ms.
     * Elapsed time is capped at duration, so the last frame lands exactly on the target.
     */
    private void animateScale(final float targetScale, final float focalX,
                              final float focalY, final float duration) {
        final float currentScale = getScale();
        final float deltaScale = (targetScale - currentScale) / duration;
        final long startTime = System.currentTimeMillis();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(duration, now - startTime);
                float newScale = currentScale + deltaScale * currentMs;
                scaleAt(newScale, focalX, focalY);
                if (currentMs < duration)
                    handler.post(this);
            }
        });
    }

    /**
     * On each requested axis, centres an image smaller than the view, or else closes any gap at an
     * edge. Example: view height 1000 and image height 600 with top 0 gives deltaY 200.
     */
    private void fixTranslation(boolean fixX, boolean fixY) {
        if (bitmap == null)
            return;
        Matrix currentMatrix = getDisplayMatrix();
        float deltaX = 0;
        float deltaY = 0;
        RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        currentMatrix.mapRect(imageRect);
        float imageHeight = imageRect.height();
        float imageWidth = imageRect.width();
        if (fixY) {
            float viewHeight = getHeight();
            if (imageHeight < viewHeight) {
                deltaY = (viewHeight - imageHeight) / 2 - imageRect.top;
            } else if (imageRect.top > 0) {
                deltaY = -imageRect.top;
            } else if (imageRect.bottom < viewHeight) {
                deltaY = getHeight() - imageRect.bottom;
            }
        }

        if (fixX) {
            float viewWidth = getWidth();
            if (imageWidth < viewWidth) {
                deltaX = (viewWidth - imageWidth) / 2 - imageRect.left;
            } else if (imageRect.left > 0) {
                deltaX = -imageRect.left;
            } else if (imageRect.right < viewWidth) {
                deltaX = viewWidth - imageRect.right;
            }
        }
        translateBy(deltaX, deltaY);
        setImageMatrix(getDisplayMatrix());
    }

    private Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(supplementMatrix);
        return displayMatrix;
    }

    private void initMatrices() {
        baseMatrix = new Matrix();
        supplementMatrix = new Matrix();
        displayMatrix = new Matrix();
        bitmap = null;
        minScale = 0.5f;
        maxScale = 2.0f;
        baseScale = -1;
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Fit-inside scale. Example: a 1080x1920 view and a 2160x1080 bitmap give min(0.5, 1.78) =
     * 0.5. It is skipped before measurement, when width or height is 0.
     */
    private void resetBaseScale() {
        if (bitmap == null) {
            return;
        }
        final int cWidth = getWidth();

        final int cHeight = getHeight();

        final int viewArea = cWidth * cHeight;
        if (viewArea == 0) {
            return;
        }

        baseScale = Math.min(cWidth / (float) bitmap.getWidth(), cHeight
                / (float) bitmap.getHeight());

        // Because onLayout calls this method, every layout pass returns the zoom to the fit scale.
        scaleAt(baseScale, cWidth / 2, cHeight / 2);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void translateBy(float deltaX, float deltaY) {
        supplementMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Clamps newScale to [minScale, maxScale] times baseScale and applies only the ratio to the
     * current scale about the focal point. Example: baseScale 0.5 allows 0.25 to 1.0; from
     * identity the first call applies a ratio of 0.5.
     */
    public void scaleAt(float newScale, float focalX, float focalY) {
        if (baseScale < 0)
            return;
        if (newScale < minScale * baseScale)
            newScale = minScale * baseScale;
        else if (newScale > maxScale * baseScale)
            newScale = maxScale * baseScale;
        float deltaScale = newScale / getScale();
        supplementMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
        setImageMatrix(getDisplayMatrix());
        fixTranslation(true, true);
    }

    /**
     * Requires a bitmap; callers check getBitmap first.
     */
    public float getBitmapHeight() {
        return bitmap.getHeight();
    }

    public void animateScaleToCenter(float targetScale, float duration) {
        animateScale(targetScale, getWidth() / 2, getHeight() / 2, duration);
    }

    public float getBitmapWidth() {
        return bitmap.getWidth();
    }

    public float getScale() {
        return getScaleFromMatrix(supplementMatrix);
    }

    public float getBaseScale() {
        return baseScale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        resetBaseScale();
    }

    /**
     * Records the bitmap and refits it; fitting waits until layout if the view has no size yet.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetBaseScale();
    }
}
