/*
 * Full-size overlay that dims its area and cuts a soft-edged rounded hole around one target view.
 * highlight converts the target's window position into this view's coordinates, stores the padded
 * rect and invalidates. clear empties the rect, and onDraw paints nothing while it is empty. The
 * rect is a public field that highlight returns by reference, so callers see later changes to it.
 */
package com.telrivel.peacantdoctor.base.widget.tooltip;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

class SpotlightView extends View {
    public static final int shadeColor = Color.argb(140, 0, 0, 0);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF(0, 0, 0, 0);
    private BlurMaskFilter blurFilter = new BlurMaskFilter(12f, BlurMaskFilter.Blur.NORMAL);
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public SpotlightView(Context context) {
        super(context);
        // A software layer keeps the blur mask filter rendered and confines the CLEAR drawing to
        // this view's own layer, so it erases only the shade and not what lies behind.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    public RectF highlight(View targetView) {
        int[] selfLocation = new int[2];
        getLocationInWindow(selfLocation);
        int[] targetLocation = new int[2];
        targetView.getLocationInWindow(targetLocation);
        // Subtracting the two window locations gives the target's position relative to this view:
        // a target at (100,300) with the overlay at (0,80) gives left 100 and top 220, and the
        // rect then grows 12px on each side.
        int left = targetLocation[0] - selfLocation[0];
        int top = targetLocation[1] - selfLocation[1];
        rect.set(left - 12, top - 12, left + 12 + targetView.getWidth(), top + 12 + targetView.getHeight());
        invalidate();
        return rect;
    }

    public void clear() {
        rect.setEmpty();
        invalidate();
    }

    public boolean isEmpty() {
        return rect.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect.isEmpty()) return;

        // The paint is reused across draws, and the previous pass left CLEAR and the blur set on
        // it; without this reset the shade itself would be erased.
        paint.setXfermode(null);
        paint.setMaskFilter(null);
        paint.setColor(shadeColor);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);

        // 在遮罩上挖出目标区域
        paint.setColor(Color.TRANSPARENT);
        paint.setMaskFilter(blurFilter);
        paint.setXfermode(clearMode);
        canvas.drawRoundRect(rect, 10, 10, paint);
    }
}
