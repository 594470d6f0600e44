/*
 * Shows a red-packet popup that fades in and out and offers close, scan and reward actions. The
 * constructor stores the model. BasePopup drives onCreateView, which inflates the layout and
 * routes every view's clicks to this class. onClick dismisses on close or background taps. When
 * the model is present and valid, onClick launches either the barcode capture screen or a web
 * page. Otherwise it shows the expired toast.
 */
package com.telrivel.peacantdoctor.dialog;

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
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.hongbao.model.YolooModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;
import com.zxing.CaptureActivity;

public class HongbaoDialog2 extends BasePopup implements View.OnClickListener {
    private View backgroundView;
    private View contentView;

    private View primaryButton;
    private View scanButton;
    private View rewardButton;

    /**
     * Packet given at construction. It may be null, which onClick handles the same way as an
     * invalid packet.
     */
    private YolooModel redPacket;

    public HongbaoDialog2(BaseActivity baseActivity, YolooModel model) {
        super(baseActivity);
        redPacket = model;
    }

    @Override
    protected final void onCreateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null parent means the root's layout_ attributes are ignored. rootView is the inherited
        // field toggled by the show and hide animations.
        rootView = inflater.inflate(getLayoutId(), null);

        // Every lookup is dereferenced immediately, so the layout must define all five ids or view
        // creation throws a NullPointerException.
        backgroundView = rootView.findViewById(R.id.background);
        backgroundView.setOnClickListener(this);

        contentView = rootView.findViewById(R.id.content);
        contentView.setOnClickListener(this);

        primaryButton = rootView.findViewById(R.id.primary_button);
        primaryButton.setOnClickListener(this);

        rewardButton = rootView.findViewById(R.id.reward_button);
        rewardButton.setOnClickListener(this);

        // The scan button must exist in the layout too, even though it is looked up last.
        scanButton = rootView.findViewById(R.id.action_scan);
        scanButton.setOnClickListener(this);

        if (backgroundView != null && contentView != null) {
        }
    }

    @Override
    protected void playHideAnimation() {
        // The content fade carries the listener, so its completion, not the background's, decides
        // when the popup is hidden.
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
                // The root goes GONE only after the 300 ms content fade ends, keeping the popup
                // visible while it plays.
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation backgroundAnimation = new AlphaAnimation(1.0f, 0.0f);
        backgroundAnimation.setInterpolator(new AccelerateInterpolator());
        backgroundAnimation.setDuration(300);

        // Background and content fades start together with the same 300 ms duration and finish in
        // step.
        backgroundView.startAnimation(backgroundAnimation);
        contentView.startAnimation(rootAnimation);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected void playShowAnimation() {
        // Each show has to restore visibility first, because the previous hide left the root GONE.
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

        // The background starts at 60% alpha rather than zero, giving a partial dim-in while the
        // content fades from transparent.
        AlphaAnimation backgroundAnimation = new AlphaAnimation(0.6f, 1.0f);
        backgroundAnimation.setInterpolator(new AccelerateInterpolator());
        backgroundAnimation.setDuration(300);

        backgroundView.startAnimation(backgroundAnimation);
        contentView.startAnimation(rootAnimation);
    }

    /**
     * onCreateView is final, so this is the only override point for the layout, and any
     * replacement needs the same ids.
     */
    protected int getLayoutId() {
        return R.layout.layout_dialog_hongbao_2;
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
            // With a valid packet, a content-area tap matches neither button and does nothing.
            if (v == scanButton) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                // The new screen is started from the host activity, and the popup itself stays
                // open.
                getActivity().startActivity(intent);
            } else if (v == rewardButton) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NongysWebViewActivity.class);
                // The web screen reads the target address from this extra key; here it is a fixed
                // reward-page URL.
                intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", "http://www.app-host.example/shop/reward");
                getActivity().startActivity(intent);
            }
        } else {
            // Null or invalid packets reach here for every tap except close and background,
            // including taps on the content area.
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("消息已过期");
            toastHelper.show();
        }
    }
}
