package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

/**
 * A card: the view inflated from getLayoutId() (the inner view), bound to one model by setInfo.
 * In a list the inner view itself is the row (getInnerViewForRecyclerView); placed in a layout
 * the card shows its inner view. A card without a layout id is its own inner view.
 */
public abstract class BaseCardView extends FrameLayout {

    /**
     * Set by the adapter before setInfo: the row's index and the list's size.
     */
    public int position;
    public int itemCount;
    protected boolean isLastItem;
    protected boolean showLoadMore;
    protected View innerView;
    /**
     * The last row's load-more footer (one view under both names), from the card layout's
     * R.id.load_more_view; null when the layout has none. setLastItem shows it with
     * getRefreshLoadingText() or getRefreshNoMoreText().
     */
    protected TextView refreshTextView;
    protected View loadMoreView;

    public BaseCardView(Context context) {
        this(context, null, 0);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            innerView = LayoutInflater.from(context).inflate(layoutId, this, false);
        } else {
            innerView = this;
        }
        // The list layouts find a row's card through this tag (PullRefreshLayout.getCardView).
        innerView.setTag(R.id.tv_tip_simple_name, this);
        refreshTextView = (TextView) innerView.findViewById(R.id.load_more_view);
        loadMoreView = refreshTextView;
        initViews();
    }

    /**
     * The inner view's layout; 0 when the card builds its own content in initViews.
     */
    public int getLayoutId() {
        return 0;
    }

    protected void initViews() {
    }

    public void setInfo(Object info) {
    }

    public final View findView(int id) {
        return innerView.findViewById(id);
    }

    public View getInnerView() {
        return innerView;
    }

    /**
     * The inner view without a parent, ready to be a list row.
     */
    public View getInnerViewForRecyclerView() {
        if (innerView != this && innerView.getParent() == this) {
            removeView(innerView);
        }
        return innerView;
    }

    public void setInnerViewForRecyclerViewWidth(int width) {
        ViewGroup.LayoutParams params = innerView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        innerView.setLayoutParams(params);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getContext();
    }

    /**
     * isLast marks the list's last row; showLoadMore is true when more rows are still to come.
     */
    public void setLastItem(boolean isLast, boolean showLoadMore) {
        this.isLastItem = isLast;
        this.showLoadMore = showLoadMore;
        if (refreshTextView != null) {
            refreshTextView.setVisibility(isLast ? VISIBLE : GONE);
            refreshTextView.setText(showLoadMore ? getRefreshLoadingText() : getRefreshNoMoreText());
        }
    }

    protected String getRefreshLoadingText() {
        return "加载中...";
    }

    protected String getRefreshNoMoreText() {
        return "没有更多了";
    }

    /**
     * The card stands for its inner view, which may be shown outside the card (a list row).
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (innerView != null && innerView != this) {
            innerView.setVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Placed in a layout itself, the card shows its inner view.
        if (innerView != this && innerView.getParent() == null) {
            addView(innerView);
        }
    }
}
