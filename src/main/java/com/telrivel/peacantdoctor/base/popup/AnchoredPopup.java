/*
 * Popup whose content sits just below an anchor view. showAt records the anchor and a dp offset,
 * then calls show, whose playShowAnimation computes the content's top margin from window
 * coordinates and fades the content in. Hiding fades the content out and sets the whole root GONE
 * when done. These methods look up the mask view but do not animate it.
 */
package com.telrivel.peacantdoctor.base.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.R;

/**
 * 基于锚点定位的Popup。
 */
public abstract class AnchoredPopup extends BasePopup
{
    private View anchorView;

    private int offsetDp;

    private View contentView;

    private View maskView;


    public AnchoredPopup(BaseActivity activity)
    {
        super(activity);
    }


    protected abstract void initViews();


    protected abstract int getLayoutId();


    public final void showAt(View anchorView)
    {
        showAt(anchorView, 0);
    }


    /**
     * The offset stays in dp and is converted to pixels only when the popup is shown.
     */
    public final void showAt(View anchorView, int offsetDp)
    {
        this.anchorView = anchorView;
        this.offsetDp = offsetDp;
        show();
    }


    @Override
    protected final void onCreateView(Context context)
    {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        maskView = rootView.findViewById(R.id.mask);
        contentView = rootView.findViewById(R.id.content);
        initViews();
    }


    @Override
    protected void playHideAnimation()
    {
        Animation dismiss = AnimationUtils.loadAnimation(PDApplication.getAppContext(), R.anim.mask_fade_out);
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
                // Hides the root, mask included, once the content fade finishes.
                rootView.setVisibility(View.GONE);
                setAnimating(false);
            }
        });
        contentView.startAnimation(dismiss);
    }


    @Override
    protected void playShowAnimation()
    {
        int[] rootViewLocation = new int[2];
        getActivity().getContentFrame().getLocationInWindow(rootViewLocation);
        int[] location = new int[2];
        // If show() is called directly without showAt, the anchor is null and nothing is
        // positioned, made visible or animated.
        if (anchorView != null) {
            anchorView.getLocationInWindow(location);
            // place the content just below the anchor view
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            // Subtracting the content frame's window position turns the anchor's window y into a
            // margin inside the frame. Example: anchor at window y 300, frame at y 100 and anchor
            // height 50 give 250 plus the converted offset. The anchor must already be measured,
            // or its height counts as 0. The content's parent must be a RelativeLayout for the
            // cast above to succeed.
            layoutParams.topMargin = location[1] - rootViewLocation[1] + anchorView.getMeasuredHeight() + DensityUtils.dpToPx(offsetDp);
            contentView.setLayoutParams(layoutParams);
            rootView.setVisibility(View.VISIBLE);
            Animation presentAnim = AnimationUtils.loadAnimation(PDApplication.getAppContext(),
                    R.anim.mask_fade_in);
            presentAnim.setAnimationListener(new Animation.AnimationListener()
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
            contentView.startAnimation(presentAnim);
        }
    }
}
