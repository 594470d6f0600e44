/*
 * Lists a shop's promotions for editing, recycling each row's ShopPromotionEditCardView through a
 * ViewHolder stored in the row view's tag. New promotions can be prepended, and only the first row
 * shows the card's edit toolbar.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.shop.model.ShopPromotionModel;
import com.telrivel.peacantdoctor.shop.widget.ShopPromotionEditCardView;

import java.util.ArrayList;
import java.util.List;

class ShopPromotionEditAdapter extends BaseArrayAdapter<ShopPromotionModel> {
    private final Context context;

    private final List<ShopPromotionModel> promotions;

    public ShopPromotionEditAdapter(Context context, ArrayList<ShopPromotionModel> promotions) {
        super(context, 0, promotions);
        this.promotions = promotions;
        this.context = context;
    }

    /**
     * Puts a promotion at the top unless the list already contains an equal one; with a null list
     * nothing happens. Example: [B, C] plus A becomes [A, B, C], while adding B again leaves the
     * list unchanged.
     */
    public void prependPromotion(ShopPromotionModel promotion) {
        if (this.promotions != null) {
            if (!promotions.contains(promotion)) {
                // The new order is assembled in a separate list before clear() so the existing
                // entries are still available to re-add after it.
                List<ShopPromotionModel> list = new ArrayList<>();
                list.add(promotion);
                list.addAll(promotions);
                clear();
                addAll(list);
                // Redraws the rows so the toolbar moves to the new first item.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();

            holder.cardView = new ShopPromotionEditCardView(context);
            convertView = holder.cardView.getInnerView();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because rows are recycled: a view that was at position 0 must hide the
        // toolbar again when it is reused further down.
        holder.cardView.setEditVisible(position == 0);

        holder.cardView.setInfo(getItem(position));

        return convertView;
    }

    public static class ViewHolder {
        public ShopPromotionEditCardView cardView;
    }
}
