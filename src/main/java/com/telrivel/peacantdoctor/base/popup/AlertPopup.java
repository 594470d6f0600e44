/*
 * Abstract confirm/cancel dialog built on BasePopup. onCreateView inflates the subclass layout,
 * finds the confirm, cancel, title, info, mask and content views by fixed ids, makes cancel
 * dismiss by default, then calls initViews. The chained setters use those views, so they work only
 * after show() has created the view. Showing scales the content up from half size while the mask
 * fades in, and hiding fades both out. The listeners keep BasePopup's animating flag set during
 * each animation, so show and dismiss calls are ignored meanwhile.
 */
package com.telrivel.peacantdoctor.base.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.R;

/**
 * 警示窗口
 */
public abstract class AlertPopup extends BasePopup
{

    private View contentView;

    protected View maskView;

    private TextView confirmButton;

    private TextView cancelButton;

    private TextView titleView;

    private TextView infoView;


    public AlertPopup(BaseActivity activity)
    {
        super(activity);
    }


    protected abstract void initViews();


    protected abstract int getLayoutId();


    /**
     * Replaces the default dismiss listener, so the new listener must call dismiss itself if the
     * dialog should close; unlike onCreateView, this does not check the button for null.
     */
    public AlertPopup setCancelListener(View.OnClickListener l)
    {
        cancelButton.setOnClickListener(l);
        return this;
    }


    public AlertPopup setCancelText(CharSequence text)
    {
        cancelButton.setText(text);
        return this;
    }


    @Override
    protected final void onCreateView(Context context)
    {
        // Inflated without a parent; BasePopup.show adds rootView to the activity's content frame
        // afterwards.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        confirmButton = (TextView) rootView.findViewById(R.id.lay_popup_confirm_btn);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        titleView = (TextView) rootView.findViewById(R.id.title);
        infoView = (TextView) rootView.findViewById(R.id.info);
        maskView = rootView.findViewById(R.id.mask);
        contentView = rootView.findViewById(R.id.content);
        // Layouts may lack a cancel view; the default dismiss listener is attached only when one
        // exists.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }
        initViews();
    }


    public AlertPopup setConfirmListener(View.OnClickListener l)
    {
        confirmButton.setOnClickListener(l);
        return this;
    }


    public AlertPopup setInfo(CharSequence text)
    {
        infoView.setText(text);
        return this;
    }


    public AlertPopup setConfirmText(CharSequence text)
    {
        confirmButton.setText(text);
        return this;
    }


    public AlertPopup setTitle(CharSequence text)
    {
        titleView.setText(text);
        return this;
    }


    @Override
    protected void playHideAnimation()
    {
        AlphaAnimation contentAnim = new AlphaAnimation(1F, 0F);
        contentAnim.setInterpolator(new AccelerateInterpolator());
        contentAnim.setDuration(300);
        // Only the content animation has the listener, so the root is hidden when the content fade
        // ends; both fades run 300 ms and finish together.
        contentAnim.setAnimationListener(m_dismissAnimListener);

        AlphaAnimation maskAnim = new AlphaAnimation(1F, 0F);
        maskAnim.setInterpolator(new AccelerateInterpolator());
        maskAnim.setDuration(300);

        maskView.startAnimation(maskAnim);
        contentView.startAnimation(contentAnim);
    }


    @Override
    protected void playShowAnimation()
    {
        rootView.setVisibility(View.VISIBLE);
        // Scales from 0.5 to 1 on both axes around the view's own centre; the overshoot
        // interpolator briefly passes full size before settling.
        ScaleAnimation contentAnim = new ScaleAnimation(0.5F, 1F, 0.5F, 1F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);

        contentAnim.setInterpolator(new OvershootInterpolator());
        contentAnim.setDuration(300);
        contentAnim.setAnimationListener(m_showAnimListener);

        // The mask starts at 60% opacity rather than from zero.
        AlphaAnimation maskAnim = new AlphaAnimation(0.6F, 1F);
        maskAnim.setInterpolator(new OvershootInterpolator());
        maskAnim.setDuration(300);

        maskView.startAnimation(maskAnim);
        contentView.startAnimation(contentAnim);
    }

    private Animation.AnimationListener m_dismissAnimListener = new Animation.AnimationListener()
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
            // Setting GONE after the fade stops the hidden root from taking touches or space; a
            // later show sets it visible again.
            rootView.setVisibility(View.GONE);
        }
    };

    private Animation.AnimationListener m_showAnimListener = new Animation.AnimationListener()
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
    };
}
