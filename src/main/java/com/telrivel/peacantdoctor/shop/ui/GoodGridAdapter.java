/*
 * Binds untyped items into grid cells, each a GoodGridCardView whose inner view becomes the cell
 * view. A card is built only when there is no view to recycle. It is kept in a holder stored as
 * the view's tag, so later binds only call setInfo with the item at that position.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.shop.widget.GoodGridCardView;

import java.util.ArrayList;

class GoodGridAdapter extends BaseArrayAdapter<Object> {
    private final Context context;

    public GoodGridAdapter(Context context, ArrayList<Object> data) {
        super(context, 0, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GoodGridViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new GoodGridViewHolder();
            viewHolder.card = new GoodGridCardView(context);
            view = viewHolder.card.getInnerView();
            view.setTag(viewHolder);
        } else {
            // Recycled views always carry the holder set in the creation branch, so this cast
            // matches.
            viewHolder = (GoodGridViewHolder) view.getTag();
        }
        viewHolder.card.setInfo(getItem(position));
        return view;
    }

    public static class GoodGridViewHolder {
        public GoodGridCardView card;
    }
}
