/*
 * RecyclerView list on top of the support SwipeRefreshLayout, built in its only constructor, the
 * (Context, AttributeSet) one, with a vertical LinearLayoutManager. Scroll, touch and refresh
 * events are handed to SwipeCompatScrollListener, SwipeCompatTouchListener and
 * SwipeCompatOnRefreshListener, each given this layout. The adapter and empty view can be set in
 * either order, because each setter passes the current empty view to the adapter. Inside a
 * BaseActivity, setRefreshing(true) posts refreshTask after 500 ms, while setRefreshing(false)
 * cancels it and hides the spinner at once.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class VerticalSwipeRefreshLayout_ extends SwipeRefreshLayout {

    BaseRecyclerAdapter adapter;
    private View emptyView;

    LinearLayoutManager layoutManager;
    boolean isRefreshBlocked = false, isLoadBlocked = false;

    RecyclerView recyclerView;
    int preLoadCount = 10;
    VerticalSwipeRefreshLayout_$onVerticalRefreshListener refreshListener = new SwipeCompatDefaultRefreshListener(this);
    long lastLoadTime = 0;

    /**
     * A single instance, created with the layout and registered on the list in the constructor.
     */
    private final RecyclerView.OnScrollListener scrollListener = new SwipeCompatScrollListener(this);

    private SwipeCompatRefreshTask refreshTask;

    public VerticalSwipeRefreshLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshTask = new SwipeCompatRefreshTask(this);

        setColorSchemeResources(R.color.diameter_screen_bg);
        recyclerView = new RecyclerView(context);
        addView(recyclerView);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnTouchListener(new SwipeCompatTouchListener(this));
        setOnRefreshListener(new SwipeCompatOnRefreshListener(this));
        // Turns off change animations on the default item animator, so updated rows redraw in
        // place.
        recyclerView.getItemAnimator().setSupportsChangeAnimations(false);
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public final void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null. A null emptyView is passed as is, and setEmptyView updates
        // it later.
        this.adapter.setEmptyView(emptyView, this);
        recyclerView.setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;

        if (adapter != null) {
            adapter.setEmptyView(emptyView, this);
        }

    }

    public final void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * set your refresh and loadmore listener
     */
    public final void setOnVerticalRefreshListener(
            VerticalSwipeRefreshLayout_$onVerticalRefreshListener listener) {
        refreshListener = listener;
    }

    public final void setPreLoad(int preLoadCount) {
        this.preLoadCount = preLoadCount;
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // Outside a BaseActivity, the base class handles the call directly, with no delay.
        if (!(getContext() instanceof BaseActivity)) {
            super.setRefreshing(isRefreshing);
            return;
        }

        // A refresh that ends within 500 ms removes refreshTask before it runs. Hiding calls the
        // base class immediately.
        if (isRefreshing) {
            ((BaseActivity) getContext()).handlerHolder.getHandler().postTaskDelayed(refreshTask, 500);
        } else {
            ((BaseActivity) getContext()).handlerHolder.getHandler().removeCallbacks(refreshTask);
            super.setRefreshing(false);
        }

    }

}
