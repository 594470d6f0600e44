/*
 * Header view for a pull-to-refresh layout that turns pull distance and a status code into
 * visuals. onPullProgress divides the offset by getLockHeight to get progress, hides the view at
 * zero offset, rotates the icon and switches the label while pulling (status 0), starts the
 * loading rotation once for status 1, and shows the finished label for status 2. initView must run
 * before any callback, since it fills the child fields read later.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;

public class BaseHeaderView extends FrameLayout implements IRefreshLayoutHeaderListener {
	private ImageView iconView;
	private TextView statusText;
	private TextView titleView;

    public BaseHeaderView(Context context) {
        super(context);
		initView(context);
    }

	public void reset() {
	}

	@Override
	public void onPullProgress(float y, int status) {
		setVisibility(y > 0 ? VISIBLE: GONE);
		// Progress is offset over lock height: a 120px lock height and a 60px pull give 0.5, so
		// the icon turns 180 degrees, and the release label appears only once progress passes 1.
		float progress = y / getLockHeight();
		if (progress <= 0) {
			iconView.clearAnimation();
		}
		if (status == 0 && progress > 0) {
			statusText.setText(progress > 1 ? "放手刷新" : "下拉刷新");
			iconView.setRotation(360 * progress);
		} else if (status == 1) {
			// The check keeps repeated status 1 callbacks from restarting the rotation from zero
			// on every frame.
			if (iconView.getAnimation() == null || !iconView.getAnimation().hasStarted()) {
				statusText.setText("加载中...");
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
				animation.setInterpolator(new LinearInterpolator());
				iconView.startAnimation(animation);
			}
		} else if (status == 2) {
			statusText.setText("加载完成");
		}
	}

	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(2131361977, this);
		iconView = (ImageView) this.findViewById(R.id.icon);
		statusText = (TextView) this.findViewById(R.id.text);
		titleView = (TextView) this.findViewById(R.id.title);
	}

	/**
	 * Lock height is the header's measured height minus the title's, so it only has meaning after
	 * measure; before that both are 0.
	 */
	public float getLockHeight() {
		return getMeasuredHeight() - titleView.getMeasuredHeight();
	}
}
