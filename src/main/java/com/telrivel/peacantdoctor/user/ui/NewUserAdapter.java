/*
 * Shows NewUserCardView cards through the base refresh adapter; binding ignores the item itself
 * and depends only on position and list size.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.user.widget.NewUserCardView;

public class NewUserAdapter extends BaseRefreshAdapter<Object> {
    public NewUserAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new NewUserCardView(context);
    }

    /**
     * The first card is told to expand, and the second flag is true only when the list holds
     * exactly one item, so a lone card gets both flags set.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object info) {
        ((NewUserCardView) cardView).showExpandedInfo(position == 0, getItemCount() == 1);
    }
}
