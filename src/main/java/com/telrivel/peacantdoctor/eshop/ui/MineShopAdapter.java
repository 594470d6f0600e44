/*
 * Shows the user's ShopOrderModel orders as MineShopCardView cards. This adapter's binding step
 * only flags the first card, at position 0.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.eshop.widget.MineShopCardView;

public class MineShopAdapter extends BaseRefreshAdapter<ShopOrderModel> {


    public MineShopAdapter(Context context) {
        super(context);
    }

    @Override
    protected MineShopCardView createCardView(Context context, int position) {
        return new MineShopCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView holder, Object data) {
        MineShopCardView cardView = (MineShopCardView) holder;
        // Every card is bound here, so a recycled card that was first before is reset to false
        // when it shows a later row.
        cardView.setFirst(position == 0);
    }
}
