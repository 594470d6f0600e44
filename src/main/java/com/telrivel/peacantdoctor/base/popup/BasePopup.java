/*
 * Base lifecycle for overlay popups drawn inside a BaseActivity's content frame. The first show
 * creates the view through onCreateView, adds it to the frame and registers the popup with the
 * activity. Later shows reuse that view, bring it to the front and replay the show animation. The
 * animating flag, set by subclass animation listeners, makes show and dismiss do nothing while an
 * animation runs.
 */
package com.telrivel.peacantdoctor.base.popup;

import android.content.Context;
import android.view.View;

import com.telrivel.peacantdoctor.base.net.NetworkManager;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public abstract class BasePopup {

    private boolean animating;
    private BaseActivity activity;
    protected View rootView;

    public BasePopup(BaseActivity activity)
    {
        this.activity = activity;
    }

    protected abstract void onCreateView(Context context);

    protected final void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean canShow() {
        return true;
    }


    public final BaseActivity getActivity()
    {
        return activity;
    }


    public final NetworkManager getManager()
    {
        return getActivity().pageHelper;
    }


    public void dismiss() {
        // A dismiss before the first show does nothing, because rootView is still null.
        if (!animating) {
            if (this.rootView != null) {
                playHideAnimation();
            }
        }
    }

    protected abstract void playHideAnimation();

    protected final boolean isAnimating() {
        return animating;
    }

    public boolean isVisible() {
        return rootView != null && rootView.isShown();
    }

    public abstract void onAttached();

    public void show()
    {
        if (!animating) {
            if (rootView == null) {
                onCreateView(this.getActivity());
                this.getActivity().getContentFrame().addView(rootView);
                this.getActivity().addPopup(this);
            }

            rootView.bringToFront();
            playShowAnimation();
        }
    }

    protected abstract void playShowAnimation();

}
