/*
 * Builds list rows as fertilizer or pesticide cards, choosing the card type from a static search
 * mode that the check screens set and read.
 */
package com.telrivel.peacantdoctor.check.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.check.widget.HuaFeiCardView;
import com.telrivel.peacantdoctor.check.widget.NongYaoCardView;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseArrayAdapter<Object> {
    // 0: fertilizer (HuaFei) search, 1: pesticide (NongYao) search
    public static int searchType = 1;
    private final Context context;

    public SearchResultAdapter(Context context, ArrayList<Object> items) {
        super(context, 0, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh card is created on every call, so convertView is not reused; for a mode other
        // than 0 or 1 the passed convertView is returned unchanged.
        if (searchType == 1) {
            NongYaoCardView cardView = new NongYaoCardView(context);
            cardView.setInfo(getItem(position));
            convertView = cardView.getInnerView();
        } else if (searchType == 0) {
            HuaFeiCardView cardView = new HuaFeiCardView(context);
            cardView.setInfo(getItem(position));
            convertView = cardView.getInnerView();
        }
        return convertView;
    }
}
