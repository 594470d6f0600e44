package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical strip of index letters beside a list: touching or sliding over a letter tells the
 * listener which one, so the list can jump to it.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void scrollToLetter(String letter);
    }

    private final ArrayList<String> strings = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setStrings(ArrayList<String> letters) {
        strings.clear();
        if (letters != null) {
            strings.addAll(letters);
        }
        chosen = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strings.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / strings.size();
        for (int i = 0; i < strings.size(); i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3cb371") : Color.parseColor("#666666"));
            canvas.drawText(strings.get(i), getWidth() / 2f, cell * i + cell * 0.7f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (strings.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        int index = (int) (event.getY() / getHeight() * strings.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                invalidate();
                return true;
            default:
                if (index >= 0 && index < strings.size() && index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.scrollToLetter(strings.get(index));
                    }
                    invalidate();
                }
                return true;
        }
    }
}
