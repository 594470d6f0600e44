/*
 * Shows goods as rows of editable cards, reusing cards through a holder kept in each view's tag.
 * The adapter also keeps its own reference to the list it was built with. getCount reads that
 * list, and prependGoods rebuilds the contents with the new item first, then refreshes the view.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.shop.model.ShopGoodsModel;
import com.telrivel.peacantdoctor.shop.widget.GoodListEditCardView;

import java.util.ArrayList;
import java.util.List;

class GoodListAdapter extends BaseArrayAdapter<ShopGoodsModel> {
    private final Context context;
    private final List<ShopGoodsModel> goodsList;

    public GoodListAdapter(Context context, ArrayList<ShopGoodsModel> data) {
        super(context, 0, data);
        this.goodsList = data;
        this.context = context;
    }

    /**
     * Puts the goods at the head of the list unless it is already there.
     * @param model
     */
    public void prependGoods(ShopGoodsModel model){
        if(goodsList == null || goodsList.contains(model)){
            return;
        }
        // The new order is built in a separate list first, so the existing items survive the
        // clear() below even if goodsList is the list the adapter clears.
        List<ShopGoodsModel> newList = new ArrayList<>();
        newList.add(model);
        newList.addAll(goodsList);
        clear();
        addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GoodListViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new GoodListViewHolder();
            viewHolder.card = new GoodListEditCardView(context);
            view = viewHolder.card.getInnerView();
            view.setTag(viewHolder);
        } else {
            viewHolder = (GoodListViewHolder) view.getTag();
        }
        // Only the row at position 0 shows the edit controls. Every bind sets this flag again, so
        // a recycled card that was on top hides them when reused lower down.
        viewHolder.card.setEditVisible(position == 0);
        viewHolder.card.setInfo(getItem(position));
        return view;
    }

    public static class GoodListViewHolder {
        public GoodListEditCardView card;
    }
}
