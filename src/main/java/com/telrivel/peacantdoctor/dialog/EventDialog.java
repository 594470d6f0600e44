/*
 * Shows an event popup over a BaseActivity. onCreateView inflates the layout, wires the clicks and
 * fills the detail panel from the EventModel. The show and hide methods fade the mask and content
 * in and out over 300 ms. In onClick, the close button and the mask dismiss the popup, and the
 * detail button opens NongysWebViewActivity with the event's URL, title, content and first image
 * before dismissing. The content fade sets the animating flag, and onClick drops taps while a fade
 * runs.
 */
package com.telrivel.peacantdoctor.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.question.model.EventModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;
import com.telrivel.peacantdoctor.R;

/**
 * 活动弹窗
 */
public class EventDialog extends BasePopup implements View.OnClickListener {
    /**
     * Set in the constructor and read both when the view is built and when the detail button is
     * tapped; nothing here replaces it later.
     */
    private EventModel eventModel;
    private View mask;
    private View content;
    //活动弹层元素
    private View close;//关闭活动弹层
    private View detailPanel;//活动详情面板
    private View detailButton;//活动详情按钮
    /**
     * titleText and titleCopyText both receive the same eventModel.title in onCreateView.
     */
    private TextView titleText;//活动标题
    private TextView titleCopyText;//活动标题
    private TextView contentText;//活动内容
    private ImageView imageView;//活动图片

    public EventDialog(final BaseActivity activity, final EventModel eventModel) {
        super(activity);
        this.eventModel = eventModel;
    }

    @Override
    protected final void onCreateView(Context context) {
        // The layout is inflated with no parent and kept in rootView, which the show and hide
        // animations make visible and hidden.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        mask = rootView.findViewById(R.id.mask);
        mask.setOnClickListener(this);//设置遮罩点击后的事件

        content = rootView.findViewById(R.id.content);
        // Giving the content card a listener makes it clickable, so taps on it reach onClick,
        // match no branch and do not dismiss, unlike taps on the mask.
        content.setOnClickListener(this);

        close = rootView.findViewById(R.id.image_close);
        close.setOnClickListener(this);

        detailPanel = rootView.findViewById(R.id.panel_detail);
        detailButton = rootView.findViewById(R.id.button_detail);

        titleText = rootView.findViewById(R.id.text_event_title);
        titleCopyText = rootView.findViewById(R.id.text_event_title_copy);
        contentText = rootView.findViewById(R.id.text_event_desc);
        imageView = rootView.findViewById(R.id.image_event);

        // Without detail the panel is hidden and the detail button never gets a listener, so the
        // detail branch in onClick cannot run.
        if (eventModel.hasDetail()) {
            detailPanel.setVisibility(View.VISIBLE);
            titleText.setText(eventModel.title);
            titleCopyText.setText(eventModel.title);
            contentText.setText(eventModel.content);
            // Only the first image is shown; with an empty list the ImageView keeps whatever the
            // layout gives it.
            if (eventModel.images.size() > 0) {
                ImageLoader.loadImageDefault(imageView, eventModel.images.get(0));
            }
            detailButton.setOnClickListener(this);
        } else {
            detailPanel.setVisibility(View.GONE);
        }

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
        // rootView is made visible before animating, because playHideAnimation leaves it GONE when
        // its fade ends.
        rootView.setVisibility(View.VISIBLE);
        Animation contentAnimation = new AlphaAnimation(0f, 1f);
        contentAnimation.setInterpolator(new AccelerateInterpolator());
        contentAnimation.setDuration(300);
        // Only the content fade drives the animating flag; the mask fade runs alongside for the
        // same 300 ms with no listener.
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
        // The mask starts at 0.6 alpha rather than 0, so it appears partly dimmed at once and
        // brightens to full.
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
                // Hiding rootView only after the fade ends keeps the content on screen for the
                // whole 300 ms.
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
        return R.layout.event_dialog;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps and taps during a show or hide fade are ignored.
        if (RequestThrottle.isRapidClick() || isAnimating()) {
            return;
        }

        if (v == close) {
            dismiss();
        } else if(v == detailButton) {
            // The extras use string keys that the web view activity reads; the image extra is
            // added only when the event has at least one image.
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", eventModel.url);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_SHOWTITLE", true);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_TITLE", eventModel.title);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_CONTENT", eventModel.content);
            if(eventModel.images.size() > 0) {
                intent.putExtra("BUNDLE_COMMON_WEBVIEW_IMAGE", eventModel.images.get(0));
            }
            intent.setClass(getActivity(), NongysWebViewActivity.class);
            getActivity().startActivity(intent);
            // The popup is dismissed once the activity start has been requested.
            dismiss();
        } else if (v == mask) {
            dismiss();
        }
    }

}
