/*
 * Backs a list of reward entries by creating a plain ReplyRewardCardView, built from the context
 * alone, for every card regardless of type. The bindCardView override is empty, so this class does
 * no binding of its own.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.RewardModel;
import com.telrivel.peacantdoctor.question.widget.ReplyRewardCardView;

public class ReplyRewardAdapter extends BaseRefreshAdapter<RewardModel> {
    public ReplyRewardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new ReplyRewardCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView view, Object item) {

    }
}
