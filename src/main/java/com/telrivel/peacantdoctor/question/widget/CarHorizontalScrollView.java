/*
 * A HorizontalScrollView subclass that adds no behaviour. Its three constructors pass straight
 * through, so it can be built in code or inflated from XML, with or without a style.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CarHorizontalScrollView extends HorizontalScrollView{

	
	public CarHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarHorizontalScrollView(Context context) {
		super(context);
	}
	

}
