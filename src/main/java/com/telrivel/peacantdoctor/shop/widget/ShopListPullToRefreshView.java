/*
 * Pull-to-refresh container whose refreshable content is a ShopListView pulled vertically. Its
 * constructors pass straight to the library base class, which builds the inner view through
 * createRefreshableView; that delegates to createListView, so a subclass can swap in another list.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

public class ShopListPullToRefreshView extends PullToRefreshAdapterViewBase {

    public ShopListPullToRefreshView(Context context) {
        super(context);
    }

    public ShopListPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopListPullToRefreshView(Context context, Mode mode) {
        super(context, mode);
    }

    public ShopListPullToRefreshView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    /**
     * Override point for the inner list; gets the same context and XML attributes as the
     * container.
     */
    protected ShopListView createListView(Context context, AttributeSet attrs) {
        return new ShopListView(context, attrs);
    }
}
