/*
 * Adapts a list of search-history entries for a ListView, wrapping each row in a HistoryCardView
 * whose keyword taps go to the listener given at construction. Rows are recycled through a holder
 * kept as the row view's tag, so a new card is built only when no convertView is offered.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.search.widget.HistoryCardView;

import java.util.ArrayList;

class HistoryAdapter extends BaseArrayAdapter<Object> {

    /**
     * Stored as the row view's tag, so a recycled view leads back to the card that owns it.
     */
    public static class HistoryHolder {
        public HistoryCardView card;
    }

    private final Context context;
    private HistoryCardView.OnHistoryClickListener listener;

    public HistoryAdapter(Context context, ArrayList<Object> objects, HistoryCardView.OnHistoryClickListener listener) {
        super(context, 0, objects);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryHolder holder;
        View result = convertView;
        if (result == null) {
            holder = new HistoryHolder();
            HistoryCardView historyCardView = new HistoryCardView(context);
            // The listener is attached only when a card is built, and recycled cards keep it; this
            // holds because the adapter's code never replaces the listener after construction.
            historyCardView.setOnHistoryClickListener(listener);
            result = historyCardView.getInnerView();
            holder.card = historyCardView;
            result.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        holder.card.setInfo(getItem(position));
        return result;
    }
}
