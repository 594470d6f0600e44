/*
 * RelativeLayout that can lock its height to its width. Two ratios are read from the Base
 * styleable in the constructors. When both are positive, onMeasure makes the height follow the
 * width in that ratio.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;

/**
 * a common relativelayout
 */
public class BaseRelativeLayout extends RelativeLayout {
	
	private int widthRatio;
	private int heightRatio;

	public BaseRelativeLayout(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// The one-argument constructor passes null attrs, so both ratios stay 0 unless a style or
		// theme supplies them.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Base);
		try {
			widthRatio = a.getInt(1, 0);
			heightRatio = a.getInt(0, 0);
		} catch (Throwable e) {
			// missing or invalid attributes leave the ratio unset
		}
		// Recycling is outside the try, so the TypedArray is released even after a swallowed
		// error.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ratio of 0 or below on either side keeps plain RelativeLayout measuring.
		if (widthRatio > 0 && heightRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The multiplication runs before the integer division. Example: width 300, heightRatio
			// 3, widthRatio 4 gives 900/4 = 225.
			int height = MeasureSpec.getSize(widthMeasureSpec) * heightRatio/widthRatio;
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
