package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.eshop.model.ShopModel;

import java.util.ArrayList;

/**
 * The mall's items in a grid: picture, name and price in gold.
 */
class MyShopAdapter extends BaseArrayAdapter<ShopModel> {

    MyShopAdapter(Context context, ArrayList<ShopModel> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_shop, parent, false);
        }
        ShopModel item = getItem(position);
        ImageLoader.loadImageDefault((ImageView) convertView.findViewById(R.id.image), item.thumbUrl);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.price)).setText(item.price + "金币");
        return convertView;
    }
}
