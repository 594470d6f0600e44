package com.telrivel.peacantdoctor.binghai.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.binghai.widget.BingHaiCategoryCardView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Index list: one BingHaiCategoryCardView per category JSON object.
 */
class BingHaiIndexAdapter extends BaseArrayAdapter<JSONObject> {

    public BingHaiIndexAdapter(Context context, ArrayList<JSONObject> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BingHaiCategoryCardView cardView = convertView instanceof BingHaiCategoryCardView
                ? (BingHaiCategoryCardView) convertView : new BingHaiCategoryCardView(getContext());
        cardView.setInfo(getItem(position));
        return cardView;
    }
}
