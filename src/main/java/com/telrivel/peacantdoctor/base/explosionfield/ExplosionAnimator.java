/*
 * A ValueAnimator tied to a host view. Its animated value is fed to the particles, and
 * ExplosionField's onDraw hands it the canvas on each frame through draw.
 */
package com.telrivel.peacantdoctor.base.explosionfield;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class ExplosionAnimator extends ValueAnimator {
    private Particle[] particles;
    private Rect bounds;
    private View view;

    static {
        new AccelerateInterpolator(0.6f);
        DensityUtil.dpToPx(5);
        DensityUtil.dpToPx(20);
        DensityUtil.dpToPx(2);
        DensityUtil.dpToPx(1);
    }

    /**
     * Returns false until the animator has started, so the caller can tell nothing was drawn. With
     * an empty particle array it only asks the view to redraw and reports true.
     */
    public boolean draw(Canvas canvas) {
        if (!isStarted()) {
            return false;
        }
        if (this.particles.length <= 0) {
            this.view.invalidate();
            return true;
        }
        this.particles[0].update(((Float) getAnimatedValue()).floatValue());
        throw null;
    }

    @Override
    public void start() {
        super.start();
        // Invalidating just the stored bounds makes the host view redraw the area the explosion
        // covers once the animation begins.
        this.view.invalidate(this.bounds);
    }

    private class Particle {
        public void update(float factor) {
            throw null;
        }
    }
}
