package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.eshop.model.HeaderItem;
import com.telrivel.peacantdoctor.eshop.model.HeaderModel;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.eshop.model.ShopPageModel;
import com.telrivel.peacantdoctor.eshop.widget.NewShopCardListener;
import com.telrivel.peacantdoctor.eshop.widget.NewShopCardView;

/**
 * The mall list: item 0 is the header, as a HeaderModel or wrapped in a HeaderItem, and the
 * products follow, two to a row, like NewShopAdapter.
 */
class ShopAdapter extends BaseRefreshAdapter<Object> {

    ShopAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int position) {
        return new NewShopCardView(context, (NewShopCardListener) null);
    }

    @Override
    protected Object getItemData(int position) {
        ShopPageModel shopPageModel = new ShopPageModel();
        if (position == 0) {
            Object header = getItem(0);
            shopPageModel.header = header instanceof HeaderItem ? ((HeaderItem) header).getHeaderModel() : (HeaderModel) header;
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
        if (items.size() == 0) {
            return 0;
        } else if (items.size() <= 3) {
            return 1;
        }
        return items.size() / 2;
    }
}
