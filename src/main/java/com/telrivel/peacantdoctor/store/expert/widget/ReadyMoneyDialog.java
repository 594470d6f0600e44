/*
 * Popup that lists ReadyMoneyModel items in a vertical RecyclerView and closes when the root view
 * is tapped or onReadyMoneySelected is called. It builds its own view in onCreateView and passes
 * itself to ReadyMoneyAdapter as the ReadyMoneyListener, reporting single selection through
 * isMultiSelect. showList shows the popup and then hands the models to the adapter. Custom show
 * and hide animations run for 300 ms, fading the background and scaling or fading the content, and
 * set the animating flag while they play.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.store.expert.model.ReadyMoneyModel;
import com.telrivel.peacantdoctor.store.expert.ui.ReadyMoneyAdapter;
import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;

public class ReadyMoneyDialog extends BasePopup implements ReadyMoneyListener {
    private View backgroundView;
    private RecyclerView recyclerView;
    private ReadyMoneyAdapter adapter;
    private View contentView;

    public ReadyMoneyDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreateView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ready_money_dialog, null);
        backgroundView = rootView.findViewById(R.id.background);
        contentView = rootView.findViewById(R.id.content);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The adapter gets this popup as its listener, so selections made in the list come back to
        // onReadyMoneySelected and isMultiSelect.
        adapter = new ReadyMoneyAdapter(context, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }


    @Override
    public void onReadyMoneySelected(ReadyMoneyModel model) {
        dismiss();
    }

    public void showList(ArrayList<ReadyMoneyModel> models) {
        // The popup is shown before the adapter receives the models, so the list fills after the
        // popup becomes visible.
        show();
        adapter.addAllItems(models);
    }

    /**
     * Fades the background and content from opaque to transparent over 300 ms. Only the content
     * animation has a listener, and its end sets the root to GONE, so the root stays visible until
     * the fade finishes.
     */
    @Override
    protected void playHideAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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

        AlphaAnimation backgroundAnimation = new AlphaAnimation(1.0f, 0.0f);
        backgroundAnimation.setInterpolator(new AccelerateInterpolator());
        backgroundAnimation.setDuration(300);
        backgroundView.startAnimation(backgroundAnimation);
        contentView.startAnimation(alphaAnimation);
    }

    @Override
    protected void playShowAnimation() {
        // The root must be made visible first, because the hide animation leaves it GONE. The
        // content then scales from 90% to 100% around its center with an overshoot, while the
        // background fades in from 0.6 alpha.
        rootView.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        AlphaAnimation backgroundAnimation = new AlphaAnimation(0.6f, 1.0f);
        backgroundAnimation.setInterpolator(new OvershootInterpolator());
        backgroundAnimation.setDuration(300);
        backgroundView.startAnimation(backgroundAnimation);
        contentView.startAnimation(scaleAnimation);
    }

    @Override
    public void onAttached() {

    }
}
