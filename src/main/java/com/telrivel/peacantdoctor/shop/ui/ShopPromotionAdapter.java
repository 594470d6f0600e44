/*
 * Shows a list of items as promotion cards, recycling each row's ShopPromotionCardView through a
 * ViewHolder stored in the row view's tag. Items are typed Object, and the card ignores any item
 * that is not a ShopPromotionModel.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.shop.widget.ShopPromotionCardView;

import java.util.ArrayList;
import java.util.List;

class ShopPromotionAdapter extends BaseArrayAdapter<Object> {
    private final Context context;

    private final List<Object> items;

    public ShopPromotionAdapter(Context context, ArrayList<Object> items, ListView listView) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from the list kept at construction, the same list handed to the base
        // adapter.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();

            holder.cardView = new ShopPromotionCardView(context);
            // The row view is the card's inner view, not the card itself, so the holder keeps the
            // card for calling setInfo when the row is recycled.
            convertView = holder.cardView.getInnerView();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebinding on every call replaces whatever a recycled row showed before.
        holder.cardView.setInfo(getItem(position));

        return convertView;
    }

    public static class ViewHolder {
        public ShopPromotionCardView cardView;
    }
}
