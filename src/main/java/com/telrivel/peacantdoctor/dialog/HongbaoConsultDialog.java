/*
 * Shows a popup for a red-packet model that fades in and out and offers a close action and a
 * call-to-consult action. The constructor stores the model. BasePopup then drives onCreateView,
 * which inflates the layout and makes this class the click listener for every view. The show and
 * hide animations fade the background and content together. onClick routes each tap: close and
 * background dismiss, and the consult button opens a CallDialog only when the model is present and
 * reports itself valid.
 */
package com.telrivel.peacantdoctor.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.hongbao.model.YolooModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class HongbaoConsultDialog extends BasePopup implements View.OnClickListener {
    private View backgroundView;
    private View contentView;

    private View primaryButton;
    private View consultButton;

    /**
     * Packet given at construction. It may be null, which onClick treats like an invalid packet
     * and answers with the expired toast.
     */
    private YolooModel redPacket;

    public HongbaoConsultDialog(BaseActivity baseActivity, YolooModel model) {
        super(baseActivity);
        redPacket = model;
    }

    @Override
    protected final void onCreateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root's layout_ attributes are not applied.
        // rootView is the inherited field that the animations later show and hide.
        rootView = inflater.inflate(getLayoutId(), null);

        // Each lookup is dereferenced at once, so the layout must contain all four ids or view
        // creation fails with a NullPointerException.
        backgroundView = rootView.findViewById(R.id.background);
        backgroundView.setOnClickListener(this);

        contentView = rootView.findViewById(R.id.content);
        contentView.setOnClickListener(this);

        primaryButton = rootView.findViewById(R.id.primary_button);
        primaryButton.setOnClickListener(this);

        // The consult button is looked up under the reward_button id, not a consult-specific one.
        consultButton = rootView.findViewById(R.id.reward_button);
        consultButton.setOnClickListener(this);

        if (backgroundView != null && contentView != null) {
        }
    }

    @Override
    protected void playHideAnimation() {
        // Content fades from opaque to transparent over 300 ms with an accelerating curve. Its
        // listener, not the background animation, carries the end-of-hide work.
        AlphaAnimation rootAnimation = new AlphaAnimation(1.0f, 0.0f);
        rootAnimation.setInterpolator(new AccelerateInterpolator());
        rootAnimation.setDuration(300);
        rootAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                // The whole root is set to GONE only after the content fade completes, so the
                // popup stays on screen for the full fade.
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation backgroundAnimation = new AlphaAnimation(1.0f, 0.0f);
        backgroundAnimation.setInterpolator(new AccelerateInterpolator());
        backgroundAnimation.setDuration(300);

        // Both fades start in the same pass with equal duration, so background and content finish
        // together.
        backgroundView.startAnimation(backgroundAnimation);
        contentView.startAnimation(rootAnimation);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected void playShowAnimation() {
        // Hide leaves the root GONE, so each show must make it visible again before the fades
        // start.
        rootView.setVisibility(View.VISIBLE);

        AlphaAnimation rootAnimation = new AlphaAnimation(0.0f, 1.0f);
        rootAnimation.setInterpolator(new AccelerateInterpolator());
        rootAnimation.setDuration(300);
        rootAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The background starts at 60% alpha instead of zero, so it only partly dims in while the
        // content fades in from nothing.
        AlphaAnimation backgroundAnimation = new AlphaAnimation(0.6f, 1.0f);
        backgroundAnimation.setInterpolator(new AccelerateInterpolator());
        backgroundAnimation.setDuration(300);

        backgroundView.startAnimation(backgroundAnimation);
        contentView.startAnimation(rootAnimation);
    }

    /**
     * Since onCreateView is final, overriding this is the only way to swap the layout, and any
     * replacement must carry the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.layout_dialog_hongbao_3;
    }

    @Override
    public void onClick(View v) {
        // A throttled tap is ignored. The close button and the background always dismiss; a null
        // or invalid packet shows the expired toast instead of acting.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == primaryButton || v == backgroundView) {
            dismiss();
        } else if (redPacket != null && redPacket.isValid()) {
            // With a valid packet, taps on the content area land in this branch and do nothing;
            // only the consult button acts.
            if (v == consultButton) {
                // The csp field is passed as both of CallDialog's first two arguments, together
                // with the fixed prompt text.
                String phone = redPacket.csp;
                new CallDialog(getActivity(), phone, phone, "是否拨打电话咨询审核").show();
            }
        } else {
            // This branch also catches content-area taps when the packet is null or invalid, so
            // tapping the dialog body shows the expired toast.
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("消息已过期");
            toastHelper.show();
        }
    }
}
