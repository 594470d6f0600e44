/*
 * Wraps a BaseCardView so the RecyclerView holds the card's inner view while the adapter keeps the
 * card for binding.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.support.v7.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public BaseCardView card;

    public ItemViewHolder(BaseCardView card) {
        super(card.getInnerViewForRecyclerView());
        this.card = card;
    }
}
