/*
 * Popup whose content slides up while its mask fades in, and slides down while the mask fades out.
 * onCreateView inflates the subclass layout and finds the mask and content views by id. It then
 * attaches a root click listener that dismisses only when shouldDismissOnClick returns true, and
 * calls initViews last.
 */
package com.telrivel.peacantdoctor.base.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.R;

public abstract class ClickDismissPopup extends BasePopup
{

    protected View contentView;

    protected View maskView;


    public ClickDismissPopup(BaseActivity activity)
    {
        super(activity);
    }


    protected abstract boolean initViews();


    protected abstract int getLayoutId();


    protected abstract boolean shouldDismissOnClick();


    @Override
    protected final void onCreateView(Context context)
    {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (shouldDismissOnClick()) {
                    dismiss();
                }
            }
        });
        // The layout must contain both ids; the animations use these views without a null check.
        maskView = rootView.findViewById(R.id.mask);
        contentView = rootView.findViewById(R.id.content);
        initViews();
    }


    @Override
    protected void playHideAnimation()
    {
        Animation dismiss = AnimationUtils.loadAnimation(PDApplication.getAppContext(), R.anim.mask_fade_out);
        // Only the mask animation carries the listener, so the root goes GONE and the animating
        // flag clears when the mask fade ends, whatever the slide's duration.
        dismiss.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                setAnimating(true);
            }


            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }


            @Override
            public void onAnimationEnd(Animation animation)
            {
                rootView.setVisibility(View.GONE);
                setAnimating(false);
            }
        });
        Animation contentAnim = AnimationUtils.loadAnimation(PDApplication.getAppContext(), R.anim.content_slide_down);
        contentView.startAnimation(contentAnim);
        maskView.startAnimation(dismiss);
    }


    @Override
    protected void playShowAnimation()
    {
        // The root is made visible first, since a previous hide left it GONE.
        rootView.setVisibility(View.VISIBLE);
        final Animation alpha = AnimationUtils.loadAnimation(PDApplication.getAppContext(), R.anim.mask_fade_in);
        alpha.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                setAnimating(true);
            }


            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }


            @Override
            public void onAnimationEnd(Animation animation)
            {
                setAnimating(false);
            }
        });
        Animation presentAnim = AnimationUtils.loadAnimation(PDApplication.getAppContext(), R.anim.content_slide_up);
        contentView.startAnimation(presentAnim);
        maskView.startAnimation(alpha);
    }
}
