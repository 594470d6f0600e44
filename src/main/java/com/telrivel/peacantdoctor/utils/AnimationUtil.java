package com.telrivel.peacantdoctor.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Small view animations of the flow bars.
 */
public class AnimationUtil {

    /**
     * Shows the view and fades it in from transparent over the given time; listener may be null.
     */
    public static void fadeIn(View view, long durationMs, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(durationMs);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
