/*
 * A view that passes its canvas to each explosion animator it holds on every onDraw pass. At
 * construction it sets both entries of a two-value padding array to 32 dp.
 */
package com.telrivel.peacantdoctor.base.explosionfield;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplosionField extends View {
    private List<ExplosionAnimator> explosions = new ArrayList<>();
    private int[] padding = new int[2];

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator animator : this.explosions) {
            animator.draw(canvas);
        }
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Both entries get the same pixel value: at density 3, 32 dp becomes 96 px.
        Arrays.fill(this.padding, DensityUtil.dpToPx(32));
    }
}
