/*
 * Shows search suggestion rows, each a ShopSuggestionCardView recycled through a ViewHolder stored
 * in the row view's tag. Unlike the promotion adapters it keeps no list of its own and relies on
 * the base adapter for both count and items.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.shop.widget.ShopSuggestionCardView;

import java.util.ArrayList;

class ShopSuggestionAdapter extends BaseArrayAdapter<Object> {
    private final Context context;

    public ShopSuggestionAdapter(Context context, ArrayList<Object> items) {
        super(context, 0, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();

            holder.cardView = new ShopSuggestionCardView(context);
            convertView = holder.cardView.getInnerView();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cardView.setInfo(getItem(position));
        // Only the row where position equals getCount() - 1 shows its divider; with 3 items that
        // is position 2. It is set on every bind since rows are reused.
        holder.cardView.setDividerVisible(position == getCount() - 1);

        return convertView;
    }

    public static class ViewHolder {
        public ShopSuggestionCardView cardView;
    }
}
