package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The level table: one LevelCardView per LevelItem, row 0 being the header.
 */
public class LevelAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList levels;

    public LevelAdapter(Context context, ArrayList levels) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LevelCardView view = convertView instanceof LevelCardView
                ? (LevelCardView) convertView : new LevelCardView(context);
        view.setInfo(levels.get(position));
        return view;
    }
}
