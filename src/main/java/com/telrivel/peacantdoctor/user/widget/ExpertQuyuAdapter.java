/*
 * Binds a list of items to ExpertQuyuView cards in a RecyclerView, one card per item. Each bind
 * creates an ExpertQuyuClickListener that holds this adapter and the item's position, and listener
 * keeps the IExpertQuyuAdapterListener supplied by the caller.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.user.model.ExpertQuyuItem;

import java.util.ArrayList;

public class ExpertQuyuAdapter extends RecyclerView.Adapter{

    /**
     * The empty initial list is replaced by the caller's list in the constructor, so the adapter
     * reads that list directly and shows later changes once notified.
     */
    ArrayList items = new ArrayList();
    final IExpertQuyuAdapterListener listener;

    public ExpertQuyuAdapter(ArrayList items, IExpertQuyuAdapterListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpertQuyuHolder quyuHolder = (ExpertQuyuHolder)holder;
        // items is a raw list; setInfo ignores anything that is not an ExpertQuyuItem, which
        // leaves a recycled card with its old title.
        quyuHolder.view.setInfo(items.get(position));
        // A fresh listener is made on each bind so that it carries the position of the item this
        // holder currently shows.
        quyuHolder.view.setOnClickListener(new ExpertQuyuClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpertQuyuHolder(new ExpertQuyuView(parent.getContext()));
    }

    public interface IExpertQuyuAdapterListener {
        void onExpertQuyuSelected(ExpertQuyuItem expertQuyuItem);
    }
}
