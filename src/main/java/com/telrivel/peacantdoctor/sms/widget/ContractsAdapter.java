package com.telrivel.peacantdoctor.sms.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The contacts of the picker, one ContractCardView per ContactInfo.
 */
class ContractsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList items;

    ContractsAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    void setItems(ArrayList newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractCardView view = convertView instanceof ContractCardView
                ? (ContractCardView) convertView : new ContractCardView(context);
        view.setInfo(items.get(position));
        return view;
    }
}
