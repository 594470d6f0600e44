package com.telrivel.peacantdoctor.binghai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.binghai.model.BingHaiInfo;
import com.telrivel.peacantdoctor.binghai.widget.BingHaiCardView;

import java.util.ArrayList;

/**
 * Grid of pests and diseases; each cell is a BingHaiCardView.
 */
public class BingHaiAdapter extends BaseArrayAdapter<BingHaiInfo> {

    public BingHaiAdapter(Context context, ArrayList<BingHaiInfo> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BingHaiCardView cardView = convertView instanceof BingHaiCardView
                ? (BingHaiCardView) convertView : new BingHaiCardView(getContext());
        cardView.setInfo(getItem(position));
        return cardView;
    }
}
