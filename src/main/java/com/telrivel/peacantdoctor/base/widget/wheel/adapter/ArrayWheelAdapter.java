/*
 * Shows an array of any element type as wheel items, converting each element to text and writing
 * it into a recycled TextView; item resource stays -1, so the inherited current-item view is a
 * styled plain TextView.
 */
package com.telrivel.peacantdoctor.base.widget.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The simple Array wheel adapter
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends TextWheelAdapter {
    class ViewHolder {
        TextView textView;
    }
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(2131362162, null);
            viewHolder = new ViewHolder();
            // The inflated layout's root must be a TextView; tagging the holder lets recycled
            // views skip both inflation and this cast.
            viewHolder.textView = (TextView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(getItemText(index));

        return convertView;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes such as -1 or items.length yield null; CharSequence elements are
        // returned as they are so their spans are kept.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }
}
