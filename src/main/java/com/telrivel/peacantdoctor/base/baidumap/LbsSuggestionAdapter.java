/*
 * Shows a list of arbitrary objects as rows, each drawn by an LbsSuggestionCardView. getView
 * builds a card only when no recycled view is passed in, keeps it in a holder stored in the view's
 * tag, and then passes the item at that position to the card's setInfo.
 */
package com.telrivel.peacantdoctor.base.baidumap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;

import java.util.ArrayList;

class LbsSuggestionAdapter extends BaseArrayAdapter<Object> {
    private final Context context;

    public LbsSuggestionAdapter(Context context, ArrayList<Object> vector) {
        super(context, 0, vector);
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SuggestionViewHolder holder = null;
        // A recycled view already carries its holder in its tag, so its card is reused. Every
        // newly built view must get its tag set here, or the cast in the else branch fails on
        // reuse.
        if (view == null) {
            holder = new SuggestionViewHolder();
            final LbsSuggestionCardView innerView = new LbsSuggestionCardView(this.context);

            view = innerView.getInnerView();
            holder.cardView = innerView;
            view.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) view.getTag();
        }
        Object info = getItem(position);
        holder.cardView.setInfo(info);
        return view;
    }

    public static class SuggestionViewHolder {
        LbsSuggestionCardView cardView;

    }
}
