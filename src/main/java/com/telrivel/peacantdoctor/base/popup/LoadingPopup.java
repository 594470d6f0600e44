/*
 * Loading overlay with a spinning icon and text, or a number progress bar. showMessage and
 * showProgress store the state in one ProgressUpdater and post it through the page's main handler
 * with a 500 ms delay. When it runs, the updater shows the popup if hidden and then applies the
 * text and progress. cancelAndDismiss removes the pending updater before dismissing, and hiding
 * uses no animation.
 */
package com.telrivel.peacantdoctor.base.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.NumberProgressBar;
import com.telrivel.peacantdoctor.R;

public class LoadingPopup extends BasePopup
{
    /**
     * One shared runnable holds the latest message and progress; each showMessage or showProgress
     * overwrites its fields before posting it.
     */
    private ProgressUpdater updater = new ProgressUpdater();

    private View iconView;

    private TextView textView;

    private View textPanel;

    private NumberProgressBar progressBar;


    public LoadingPopup(BaseActivity activity)
    {
        super(activity);
    }


    protected void initViews()
    {

    }


    protected int getLayoutId()
    {
        return 2131362095;
    }


    public LoadingPopup setText(CharSequence text)
    {
        textView.setText(text);
        return this;
    }


    /**
     * Example: true with 40 shows the number bar at 40 and hides the text panel and icon; false
     * shows text and icon and hides the bar.
     */
    public LoadingPopup setProgress(boolean showProgress, int progress)
    {
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        textPanel.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        iconView.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        progressBar.setPercent(progress);
        return this;
    }


    @Override
    protected final void onCreateView(Context context)
    {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        textView = (TextView) rootView.findViewById(R.id.text);
        progressBar = (NumberProgressBar) rootView.findViewById(com.telrivel.peacantdoctor.R.id.percent);
        iconView = rootView.findViewById(R.id.icon);
        textPanel = rootView.findViewById(R.id.panel_text);
        View maskView = rootView.findViewById(R.id.mask);
        View contentView = rootView.findViewById(R.id.content);
        initViews();
    }


    private class ProgressUpdater implements Runnable
    {
        private CharSequence message;

        private int progress;

        private boolean showProgress;


        public ProgressUpdater setMessage(CharSequence message)
        {
            this.message = message;
            return this;
        }


        /**
         * While the popup is already visible, the new progress is applied at once instead of
         * waiting for the posted run.
         */
        public ProgressUpdater updateProgress(boolean showProgress, int progress)
        {
            this.showProgress = showProgress;
            this.progress = progress;
            if (isVisible()) {
                setProgress(showProgress, progress);
            }
            return this;
        }


        @Override
        public void run()
        {
            // show() runs first so the views exist before setText and setProgress use them.
            if (!isVisible()) {
                show();
            }
            setText(message);
            setProgress(showProgress, progress);
        }
    }


    public final void showMessage(CharSequence message)
    {
        CancellableHandler handler = getActivity().pageHelper.getMainHandler();
        updater.setMessage(message).updateProgress(false, 0);
        handler.postDelayedIfActive(updater, 500L);
    }


    public final void showProgress(CharSequence message, int progress)
    {
        CancellableHandler handler = getActivity().pageHelper.getMainHandler();
        updater.setMessage(message).updateProgress(true, progress);
        handler.postDelayedIfActive(updater, 500L);
    }


    public final void cancelAndDismiss()
    {
        CancellableHandler handler = getActivity().pageHelper.getMainHandler();
        // Removing the posted updater first means a load that ends within the 500 ms delay never
        // shows the popup; dismiss then hides it if it is already up.
        handler.removeCallbacks(updater);
        dismiss();
    }


    public final void showLoading()
    {
        showMessage("加载中...");
    }


    public final boolean isHidden()
    {
        return !isVisible();
    }


    @Override
    protected void playHideAnimation()
    {
        // Hiding is immediate with no animation listener, so the animating flag stays false and a
        // later show is never blocked by it.
        iconView.clearAnimation();
        rootView.setVisibility(View.GONE);
    }


    @Override
    protected void playShowAnimation()
    {
        rootView.setVisibility(View.VISIBLE);
        Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(rotateAnim);
    }


    @Override
    public void onAttached()
    {

    }
}
