/*
 * Supplies the message list with MsgCardView rows. Every card gets the MsgClickListener passed to
 * the constructor, so card taps reach the owning fragment.
 */
package com.telrivel.peacantdoctor.msg.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.msg.model.MsgModel;
import com.telrivel.peacantdoctor.msg.widget.MsgCardView;
import com.telrivel.peacantdoctor.msg.widget.MsgClickListener;

public class MsgListAdapter extends BaseRefreshAdapter<MsgModel> {
    private MsgClickListener clickListener;

    public MsgListAdapter(Context context, MsgClickListener listener) {
        super(context);
        clickListener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int cardType) {
        return new MsgCardView(context, clickListener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cell, Object data) {

    }
}
