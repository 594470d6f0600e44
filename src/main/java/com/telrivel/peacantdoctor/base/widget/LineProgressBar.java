package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin line filled from the left to the given percentage (the web view's page load).
 */
public class LineProgressBar extends View {

    private int percent = 0;
    private final Paint paint = new Paint();

    public LineProgressBar(Context context) {
        this(context, null);
    }

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3FA142);
    }

    /**
     * 0 to 100.
     */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), paint);
    }
}
