/*
 * Full-screen share popup with a dimmed backdrop, a content panel, an icon chosen by popup type
 * and a link to a score-help screen. onCreateView inflates the layout and wires four share buttons
 * to a listener that logs WeChat events, dispatches through ShareDispatcher and sends a
 * ShareRequest; other taps go to onClick, which handles dismissal and the score-help link.
 * playShowAnimation and playHideAnimation fade the backdrop and panel over 300 ms and mark the
 * popup as animating while the panel fade runs. The icon can be set before or after the view
 * exists, because both setPopupType and onCreateView call updateIcon.
 */
package com.telrivel.peacantdoctor.share;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.ui.ScoreHelpDetailActivity;
import com.telrivel.peacantdoctor.user.api.ShareRequest;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class SharePopupWindow extends BasePopup implements View.OnClickListener {
    private ShareContent shareContent;
    private ShareDispatcher dispatcher;

    private View backdrop;
    private View contentPanel;
    private View dismissArea;
    private ImageView iconView;
    private SharePopupWindowType popupType;
    private View scoreHelpArea;

    public SharePopupWindow(BaseActivity activity, final ShareContent content) {
        super(activity);
        this.shareContent = content;
    }

    /**
     * Does nothing until both the icon view and a type exist; a type with no case, such as shop,
     * leaves the icon as it was.
     */
    private void updateIcon() {
        if (iconView != null && popupType != null) {
            switch (popupType) {
                case artcile:
                    iconView.setImageResource(2131165623);
                    break;
                case question:
                    iconView.setImageResource(2131165622);
                    break;
                case usercard:
                    iconView.setImageResource(2131165624);
                    break;
                case replay_succ:
                    iconView.setImageResource(2131165621);
                    break;
                case question_succ:
                    iconView.setImageResource(2131165620);
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreateView(Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        backdrop = rootView.findViewById(R.id.backdrop);
        // backdrop and contentPanel get this listener even though onClick matches neither of them,
        // so taps on them are absorbed and do nothing.
        backdrop.setOnClickListener(this);
        contentPanel = rootView.findViewById(com.telrivel.peacantdoctor.R.id.content);
        contentPanel.setOnClickListener(this);
        dismissArea = rootView.findViewById(R.id.dismiss_area);
        dismissArea.setOnClickListener(this);
        iconView = (ImageView) rootView.findViewById(R.id.conplete_icon);
        updateIcon();
        scoreHelpArea = rootView.findViewById(R.id.score_help);
        scoreHelpArea.setOnClickListener(this);

        dispatcher = new ShareDispatcher();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated rapid taps are dropped before anything is logged, shared or dismissed.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }

                int type = -1;
                switch (v.getId()) {
                    // Only the two WeChat targets are logged to Analytics; this popup has no Weibo
                    // button, so type 4 never comes from here.
                    case R.id.wx:
                        type = 2;
                        Analytics.onEvent("common_share_wx");
                        break;
                    case R.id.weixincircle:
                        Analytics.onEvent("common_share_quan");
                        type = 3;
                        break;
                    case R.id.qq:
                        type = 0;
                        break;
                    case R.id.qzone:
                        type = 1;
                        break;
                    default:
                        break;
                }

                // Same flow as the share menu: loading toast, platform dispatch, then the
                // ShareRequest with the tagged URL.
                if (type >= 0) {
                    ApiRequest req = new ShareRequest();
                    req.addParam("url", shareContent.getUrl());
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("加载中，请稍后～");
                    toast.show();
                    dispatcher.share(type, shareContent, getActivity());
                    getActivity().pageHelper.request(req, new ApiResponse());
                }

                // Dismisses after every tap that got past the throttle, including ones that
                // matched no type.
                dismiss();
            }
        };

        rootView.findViewById(R.id.qq).setOnClickListener(clickListener);
        rootView.findViewById(R.id.qzone).setOnClickListener(clickListener);
        rootView.findViewById(R.id.wx).setOnClickListener(clickListener);
        rootView.findViewById(R.id.weixincircle).setOnClickListener(clickListener);
    }

    /**
     * Can be called before or after onCreateView; updateIcon applies the type once both the view
     * and the type exist.
     */
    public void setPopupType(SharePopupWindowType popupType) {
        this.popupType = popupType;
        updateIcon();
    }

    @Override
    protected void playHideAnimation() {
        // The panel fades from 1 to 0 with accelerating speed, and only its listener sets the
        // animating flag; the backdrop fade uses the same 300 ms, so both finish together.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
                // Setting the root to GONE once the fade ends stops the invisible popup from
                // taking touches.
                rootView.setVisibility(View.GONE);
            }
        });

        AlphaAnimation backdropAnimation = new AlphaAnimation(1.0f, 0f);
        backdropAnimation.setInterpolator(new AccelerateInterpolator());
        backdropAnimation.setDuration(300);

        backdrop.startAnimation(backdropAnimation);
        contentPanel.startAnimation(animation);
    }

    @Override
    public void onAttached() {
    }

    @Override
    protected void playShowAnimation() {
        // Made visible before the fades start, because playHideAnimation leaves the root GONE.
        rootView.setVisibility(View.VISIBLE);

        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimating(false);
            }
        });

        // The backdrop starts at 0.6 alpha rather than 0, so it appears mostly visible at once
        // while the panel fades in from fully transparent.
        AlphaAnimation backdropAnimation = new AlphaAnimation(0.6f, 1f);
        backdropAnimation.setInterpolator(new AccelerateInterpolator());
        backdropAnimation.setDuration(300);

        backdrop.startAnimation(backdropAnimation);
        contentPanel.startAnimation(animation);
    }

    protected int getLayoutResId() {
        return R.layout.common_share_popup_window;
    }

    public enum SharePopupWindowType {
        usercard, artcile, question, question_succ, replay_succ, shop;
    }

    @Override
    public void onClick(View view) {
        if (view == dismissArea) {
            dismiss();
        }
        // The score-help screen opens on top without dismissing the popup, so it is still there
        // when the user comes back.
        if (view == scoreHelpArea) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ScoreHelpDetailActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
