/*
 * A ScrollView that forwards each change of scroll position to one optional listener.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PDScrollView extends ScrollView {
    /**
     * Only one listener is held: setting another replaces it, and setting null stops the
     * callbacks.
     */
    private IScrollListener scrollListener;

    public PDScrollView(Context context) {
        this(context, null, 0);
    }

    public PDScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PDScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view has finished its own scroll handling before the listener
        // sees the new and old left/top offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setIScrollListener(IScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface IScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
