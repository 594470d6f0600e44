/*
 * Packs a flat item list into rows for the shop page. Item 0 must be a HeaderModel and every later
 * item a ProductModel. Row 0 carries the header, and each row holds up to two products.
 * getItemCount and getItemData together define this mapping, and bindCardView marks the first and
 * last rows.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.eshop.model.HeaderModel;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.eshop.model.ShopPageModel;
import com.telrivel.peacantdoctor.eshop.widget.NewShopCardListener;
import com.telrivel.peacantdoctor.eshop.widget.NewShopCardView;

public class NewShopAdapter extends BaseRefreshAdapter<Object> {

    /**
     * Shared by every NewShopCardView this adapter creates.
     */
    private NewShopCardListener listener;

    public NewShopAdapter(Context context, NewShopCardListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int position) {
        return new NewShopCardView(context, listener);
    }

    /**
     * 第一行带头部，每行两个商品
     */
    @Override
    protected Object getItemData(int position) {
        // Builds a new ShopPageModel on each call, so nothing is shared between rows. Row p takes
        // products at indexes 2p+1 and 2p+2. With 6 items, row 2 takes index 5 and leaves
        // otherProduct null, because index 6 is past the end.
        ShopPageModel shopPageModel = new ShopPageModel();
        if (position == 0) {
            // This cast throws if item 0 is not a HeaderModel, so callers must put the header
            // first.
            shopPageModel.header = (HeaderModel) getItem(0);
        }
        if (position * 2 + 1 < items.size()) {
            shopPageModel.product = (ProductModel) getItem(position * 2 + 1);
        }
        if (position * 2 + 2 < items.size()) {
            shopPageModel.otherProduct = (ProductModel) getItem(position * 2 + 2);
        }
        return shopPageModel;
    }

    @Override
    protected void bindCardView(int position, BaseCardView holder, Object data) {
        NewShopCardView cardView = (NewShopCardView) holder;
        cardView.setLast(position + 1 == getItemCount());
        cardView.setFirst(position == 0);
    }

    @Override
    public int getItemCount() {
        // Each row covers two items after the header, so size/2 rows are enough. For 7 items: the
        // header plus 6 products gives 3 rows.
        if (items.size() == 0) {
            return 0;
        } else if (items.size() <= 3) {
            // Keeps a header-only list, size 1, at one row. Without this branch, 1/2 would give 0
            // rows.
            return 1;
        }
        return items.size() / 2;
    }
}
