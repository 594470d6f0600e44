/*
 * A LinearLayoutManager whose smooth scrolls take time scaled by speedFactor.
 * smoothScrollWithSpeed stores the factor and then calls smoothScrollToPosition, which builds a
 * LinearSmoothScroller that reads the factor each time it computes scroll time. While speedFactor
 * is still 0, the scaled distance is 0.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class VerticalSwipeLayoutManager extends LinearLayoutManager {

    private float speedFactor = 0;

    public VerticalSwipeLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Takes the dominant axis, divides the move by the view's size on that axis, and returns 300 ×
     * (proportion + 1) ms, capped at 2000. Example: dy 960 on a 1920 px high view gives 0.5 and
     * 450 ms. dy 10000 on a 1000 px view gives 3300, capped to 2000.
     */
    public int calculateScrollDuration(RecyclerView rv, int dx, int dy) {
        final int absDx = Math.abs(dx);
        final int absDy = Math.abs(dy);
        final boolean horizontal = absDx > absDy;
        final int delta = horizontal ? absDx : absDy;
        final int distance = horizontal ? rv.getWidth() : rv.getHeight();
        final float proportion = (float) delta / distance;
        float result = 300.0f * (proportion + 1);
        return Math.min((int) result, 2000);
    }

    public void smoothScrollWithSpeed(RecyclerView recyclerView, RecyclerView.State state, int position, float speed) {
        this.speedFactor = speed;
        smoothScrollToPosition(recyclerView, state, position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected int calculateTimeForScrolling(int dx) {

                // scale the distance by the speed factor, capped at 3000 scaled units
                int def = (speedFactor * dx > speedFactor * 3000 ? (int) (speedFactor * 3000) : ((int) (dx * speedFactor)));

                def = super.calculateTimeForScrolling(def);

                // A positive distance never gets a time of 0 ms, even when scaling reduced it to
                // 0.
                return dx > 0 ? Math.max(def, 1) : def;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from the enclosing layout manager, so the scroller knows which
                // way the target lies.
                return VerticalSwipeLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
