/*
 * A list card that shows one RewardModel: its name, reward text, time text and its user's
 * portrait. initViews fills the view fields and setInfo binds a model into them, so initViews must
 * have run before setInfo.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.RewardModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

public class ReplyRewardCardView extends BaseCardView implements View.OnClickListener {

    private CircleImageView avatarImage;
    private TextView titleText, contentText, timeText;

    /**
     * Holds the last model that setInfo bound.
     */
    public RewardModel reward;

    public ReplyRewardCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        avatarImage = (CircleImageView) findView(2131230864);
        titleText = (TextView) findView(2131231402);
        contentText = (TextView) findView(R.id.content);
        timeText = (TextView) findView(R.id.time);
    }

    @Override
    public int getLayoutId() {
        return 2131362002;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (reward == null) {

        }
    }

    @Override
    public void setInfo(Object model) {
        // Anything that is not a RewardModel, null included, is ignored, and the card keeps its
        // previous content.
        if (!(model instanceof RewardModel)) {
            return;
        }
        reward = (RewardModel) model;
        titleText.setText(reward.name);
        contentText.setText(reward.rewardStr);
        timeText.setText(reward.getTimeText());
        // The portrait is loaded through the reward's user form into the circular avatar view.
        reward.toUserModel().loadPortrait(avatarImage, true);
    }

}
