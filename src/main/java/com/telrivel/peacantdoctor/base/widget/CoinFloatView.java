/*
 * Shows a short coin-reward popup. showCoins calls show() and then writes the amount. The show
 * animation fades the root in over 800 ms, then posts dismiss() on the activity's main handler
 * 1200 ms later. The hide animation fades it out over 800 ms and then sets it GONE. rootView and
 * coinText are assigned in onCreateView, so that must have run before showCoins touches coinText.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.R;

public class CoinFloatView extends BasePopup {

    private TextView coinText;

    public CoinFloatView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onAttached() {
    }

    @Override
    protected void playHideAnimation() {
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(800);
        fade.setFillBefore(true);
        // Fill-after keeps the final alpha of 0 applied after the animation ends, until the
        // listener below hides the view.
        fade.setFillAfter(true);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
            }
        });
        rootView.startAnimation(fade);
    }

    @Override
    protected void onCreateView(Context context) {
        rootView = LayoutInflater.from(context).inflate(2131362082, null);

        View title = rootView.findViewById(2131230873);
        View content = rootView.findViewById(R.id.content);

        coinText = (TextView) rootView.findViewById(R.id.text);
    }

    @Override
    protected void playShowAnimation() {
        // The view is made VISIBLE before fading in because the hide animation leaves it GONE.
        rootView.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(800);
        fade.setFillBefore(true);
        fade.setFillAfter(true);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup stays fully shown for 1200 ms after the 800 ms fade-in, so it is on
                // screen for about two seconds before dismiss().
                getActivity().pageHelper.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1200L);
            }
        });
        rootView.startAnimation(fade);

    }

    public void showCoins(int coins) {
        show();
        // %s with an int prints its decimal value, so 5 coins gives the text 金币+5.
        coinText.setText(String.format("金币+%s", coins));
    }
}
