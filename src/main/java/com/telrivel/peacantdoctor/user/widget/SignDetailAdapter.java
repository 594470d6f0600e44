/*
 * Binds a list of items to SignDetailCardView cards in a RecyclerView, one per item. Each bind
 * attaches a SignDetailClickListener holding this adapter and the position to the whole card,
 * while the card's action button gets its own listener inside SignDetailCardView.setInfo.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.user.model.SignDetailItem;

import java.util.ArrayList;

public class SignDetailAdapter extends RecyclerView.Adapter{

    /**
     * The caller's list replaces this empty one in the constructor, so the adapter shows that list
     * itself.
     */
    ArrayList items = new ArrayList();
    final ISignDetailAdapterListener listener;

    public SignDetailAdapter(ArrayList items, ISignDetailAdapterListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SignDetailHolder detailHolder = (SignDetailHolder)holder;
        // setInfo accepts only SignDetailItem; other types leave the recycled card as it was last
        // bound.
        detailHolder.view.setInfo(items.get(position));

        detailHolder.view.setOnClickListener(new SignDetailClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignDetailHolder(new SignDetailCardView(parent.getContext()));
    }

    public interface ISignDetailAdapterListener {
        void onSignDetailSelected(SignDetailItem signDetailItem);
    }
}
