/*
 * Turns each row into a QuestionBiaoCardView and ignores the item's data; the only per-row work is
 * telling the card whether it is the first or last row.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.widget.QuestionBiaoCardView;

public class QuestionBiaoAdapter extends BaseRefreshAdapter {
    public QuestionBiaoAdapter(final Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(final Context context, final int viewType) {
        return new QuestionBiaoCardView(context);
    }

    /**
     * With 5 items, position 0 passes (true, false), position 4 passes (false, true), and a single
     * item passes (true, true).
     */
    @Override
    protected void bindCardView(final int position, final BaseCardView cardView, final Object dataItem) {
        ((QuestionBiaoCardView) cardView).updatePadding(position == 0, position + 1 == getItemCount());
    }
}
