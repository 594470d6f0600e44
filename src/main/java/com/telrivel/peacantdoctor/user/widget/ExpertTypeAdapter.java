/*
 * Binds a list of items to ExpertTypeView cards in a RecyclerView, one card per item. On every
 * bind the card gets an ExpertTypeClickListener built from this adapter and the position, and
 * listener stores the IExpertTypeAdapterListener passed in by the caller.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.user.model.ExpertTypeItem;

import java.util.ArrayList;

public class ExpertTypeAdapter extends RecyclerView.Adapter{

    /**
     * The constructor swaps this empty list for the caller's list, so the adapter shows that list
     * itself, including later changes once notified.
     */
    ArrayList items = new ArrayList();
    final IExpertTypeAdapterListener listener;

    public ExpertTypeAdapter(ArrayList items, IExpertTypeAdapterListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpertTypeHolder typeHolder = (ExpertTypeHolder)holder;
        // Only ExpertTypeItem data updates the card; any other object leaves a recycled card
        // showing its earlier name.
        typeHolder.view.setInfo(items.get(position));
        // The listener is rebuilt on each bind so it always matches the position now shown by this
        // holder.
        typeHolder.view.setOnClickListener(new ExpertTypeClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpertTypeHolder(new ExpertTypeView(parent.getContext()));
    }

    public interface IExpertTypeAdapterListener {
        void onExpertTypeSelected(ExpertTypeItem expertTypeItem);
    }
}
