/*
 * Lists LuckResultModel items as LuckDrawCardView cards, each wired to the listener passed to the
 * constructor. This adapter's binding step only marks which card is the last.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.eshop.model.LuckResultModel;
import com.telrivel.peacantdoctor.eshop.widget.LuckDrawCardView;
import com.telrivel.peacantdoctor.eshop.widget.LuckResultListener;

public class LuckDrawAdapter extends BaseRefreshAdapter<LuckResultModel> {
    /**
     * Shared by every card this adapter creates, so all cards report to one listener.
     */
    private LuckResultListener listener;


    public LuckDrawAdapter(Context context, LuckResultListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int position) {
        return new LuckDrawCardView(context, listener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView holder, Object data) {
        LuckDrawCardView cardView = (LuckDrawCardView) holder;
        // True only for the final row. With 5 items, only position 4 gets setEnd(true).
        cardView.setEnd(position + 1 == getItemCount());
    }
}
