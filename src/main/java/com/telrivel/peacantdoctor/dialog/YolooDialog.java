/*
 * Shows a popup built from a YolooModel with a phone consultation button and a button that opens
 * the scanning CaptureActivity. onCreateView inflates the layout and sends mask, content and
 * button taps to onClick. The show and hide methods fade the mask and content over 300 ms and set
 * the animating flag. onClick either shows an expiry toast or, when the model is valid, dismisses
 * the popup, opens a CallDialog for the model's phone, or starts CaptureActivity.
 */
package com.telrivel.peacantdoctor.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.hongbao.model.YolooModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;
import com.zxing.CaptureActivity;

/**
 * Yoloo弹窗
 */
public class YolooDialog extends BasePopup implements View.OnClickListener {
    /**
     * May be null; onClick checks for null before any branch uses it.
     */
    private YolooModel yolooModel;
    private View mask;
    private View content;
    //弹层元素
    private View closeButton;
    private View scanButton;
    private View consultButton;

    public YolooDialog(final BaseActivity activity, final YolooModel yolooModel) {
        super(activity);
        this.yolooModel = yolooModel;
    }

    @Override
    protected final void onCreateView(Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        mask = rootView.findViewById(R.id.mask);
        mask.setOnClickListener(this);//设置遮罩点击后的事件

        content = rootView.findViewById(R.id.content);
        // Both content and mask have listeners, but no branch in onClick matches them. A tap on
        // either does nothing unless the gate in onClick shows its toast, so unlike the other
        // popups a mask tap does not dismiss.
        content.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.image_close);
        closeButton.setOnClickListener(this);

        scanButton = rootView.findViewById(R.id.button_scan);
        scanButton.setOnClickListener(this);

        consultButton = rootView.findViewById(R.id.button_consult);
        consultButton.setOnClickListener(this);

        if (mask != null) {
            if (content != null) {
            }
        }
    }

    @Override
    public void onAttached() {
    }

    @Override
    protected void playShowAnimation() {
        // Made visible first, because playHideAnimation sets it GONE when its fade ends.
        rootView.setVisibility(View.VISIBLE);
        Animation contentAnimation = new AlphaAnimation(0f, 1f);
        contentAnimation.setInterpolator(new AccelerateInterpolator());
        contentAnimation.setDuration(300);
        contentAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        // The mask begins at 0.6 alpha and has no listener; only the content fade drives the
        // animating flag.
        Animation maskAnimation = new AlphaAnimation(0.6f, 1f);
        maskAnimation.setInterpolator(new AccelerateInterpolator());
        maskAnimation.setDuration(300);
        mask.startAnimation(maskAnimation);
        content.startAnimation(contentAnimation);
    }

    @Override
    protected void playHideAnimation() {
        Animation contentAnimation = new AlphaAnimation(1f, 0f);
        contentAnimation.setInterpolator(new AccelerateInterpolator());
        contentAnimation.setDuration(300);
        contentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation maskAnimation = new AlphaAnimation(1f, 0f);
        maskAnimation.setInterpolator(new AccelerateInterpolator());
        maskAnimation.setDuration(300);
        mask.startAnimation(maskAnimation);
        content.startAnimation(contentAnimation);
    }

    protected int getLayoutId() {
        return R.layout.yoloo_dialog;
    }

    @Override
    public void onClick(View v) {
        // One gate covers four cases: a rapid repeat tap, a null model, an invalid model and a
        // running fade all show the same expiry toast, and no button acts, not even close.
        if (RequestThrottle.isRapidClick() || yolooModel == null || !yolooModel.isValid() || isAnimating()) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("消息已过期");
            toastHelper.show();
        } else if (v == closeButton) {
            dismiss();
        } else if (v == consultButton) {
            // The phone number is passed as both of the first two arguments.
            new CallDialog(getActivity(), yolooModel.phone, yolooModel.phone, "是否拨打电话咨询审核").show();
        } else if(v == scanButton) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CaptureActivity.class);
            // Starting the scan screen leaves the popup open, unlike the close button.
            getActivity().startActivity(intent);
        }
    }
}
