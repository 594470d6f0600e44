/*
 * TextView that shows text cut to a set number of lines and can open it to full length on a tap. A
 * tap on truncated text expands it and reports true to the listener. A tap on text that fits is
 * passed on to a given target view.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Tv few lines
 *
 */
public class ExpandTextView extends TextView {
	private ExpandStateListener expandListener;

	public ExpandTextView(Context context) {
		super(context);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// End ellipsizing is what gives the last line the ellipsis count that isEllipsized checks.
		setEllipsize(TextUtils.TruncateAt.END);
	}

	private void notifyExpandState(boolean shouldExpand) {
		if (expandListener != null) {
			expandListener.onExpandChanged(shouldExpand);
		}
	}

	/**
	 * This is false before the first layout, since getLayout is null then.
	 */
	private boolean isEllipsized() {
		Layout layout = getLayout();
		if (layout != null) {
			int lineCount = layout.getLineCount();
			if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
				return true;
			}
		}
		return false;
	}

	private void expand() {
		setMaxLines(Integer.MAX_VALUE);
		notifyExpandState(true);
		// Clearing clickable stops later taps from reaching the click listener once the text is
		// open.
		setClickable(false);
	}

	public void setExpandableText(CharSequence text, final int maxline, boolean shouldExpand, final View target) {
		// This branch sets no click listener, so the text starts fully shown.
		if (shouldExpand) {
			setMaxLines(Integer.MAX_VALUE);
			setText(text);
		} else {
			setMaxLines(maxline);
			setText(text);
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isEllipsized())
						target.performClick();
					else
						expand();
				}
			});
		}
	}

	public void setExpandStateListener(ExpandStateListener listener) {
		this.expandListener = listener;
	}

	public interface ExpandStateListener {
		void onExpandChanged(boolean shouldExpand);
	}
}
