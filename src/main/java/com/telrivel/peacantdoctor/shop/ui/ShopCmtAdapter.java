/*
 * Supplies comment cards to a refreshable list: the base adapter holds ShopCmtModel items, and
 * every row's card is created here as a ShopCmtCardView.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.shop.model.ShopCmtModel;
import com.telrivel.peacantdoctor.shop.widget.ShopCmtCardView;

class ShopCmtAdapter extends BaseRefreshAdapter<ShopCmtModel> {

    public ShopCmtAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView view, Object data) {

    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        // A new card is built on each call and viewType is not consulted, so all rows share one
        // card type.
        return new ShopCmtCardView(context);
    }
}
