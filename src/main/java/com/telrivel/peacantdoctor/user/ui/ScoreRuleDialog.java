/*
 * A popup with a dimming overlay and a content panel that opens a help screen and fades out on
 * hide. onCreateView inflates the layout into the base class's rootView and wires the overlay,
 * content, close and help views to onClick. The close button dismisses the popup, and the help
 * button starts ScoreHelpDetailActivity from the host activity. No show animation is played; the
 * hide runs two 300 ms fades side by side, and only the end of the content fade hides rootView.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.eshop.ui.ScoreHelpDetailActivity;

public class ScoreRuleDialog extends BasePopup implements View.OnClickListener {

    private View overlayView;
    private View contentView;
    private View closeButton;

    private View helpButton;

    public ScoreRuleDialog(BaseActivity activity) {
        super(activity);
    }



    /**
     * Left empty, so the popup appears with no animation of its own.
     */
    @Override
    protected void playShowAnimation() {

    }

    @Override
    protected void playHideAnimation() {

        AlphaAnimation contentAnimation = new AlphaAnimation(1, 0);
        contentAnimation.setInterpolator(new AccelerateInterpolator());
        contentAnimation.setDuration(300);
        // Only this listener toggles the animating flag and hides rootView. The overlay fade has
        // no listener, and because both fades last 300 ms, the end of the content fade stands for
        // both.
        contentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                // rootView is set GONE only after the fade completes; hiding it earlier would cut
                // the fade short.
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        AlphaAnimation overlayAnimation = new AlphaAnimation(1, 0);
        overlayAnimation.setInterpolator(new AccelerateInterpolator());
        overlayAnimation.setDuration(300);


        overlayView.startAnimation(overlayAnimation);
        contentView.startAnimation(contentAnimation);
    }

    @Override
    protected void onCreateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the layout parameters of the XML root are not applied at
        // this point.
        rootView = inflater.inflate(getLayoutId(), null);

        overlayView = rootView.findViewById(R.id.overlay);
        // Registering a listener makes the overlay clickable, so taps on it are consumed even
        // though onClick takes no action for it; an outside tap does not close the popup.
        overlayView.setOnClickListener(this);

        contentView = rootView.findViewById(R.id.content);
        // Likewise makes the content panel absorb taps, so they do not fall through to the views
        // beneath it.
        contentView.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);


        helpButton = rootView.findViewById(R.id.btn_go);
        helpButton.setOnClickListener(this);

    }

    @Override
    public void onAttached() {

    }

    /**
     * Subclasses can override this to inflate another layout, but onCreateView still needs
     * overlay, content, close and btn_go in it.
     */
    protected int getLayoutId() {
        return R.layout.widget_dialog_rule_score;
    }

    /**
     * The checks are separate tests on view identity: overlay and content taps match neither, and
     * the help button opens the detail screen without dismissing the popup.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        }


        if (v == helpButton) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ScoreHelpDetailActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
