/*
 * Shows an array of items as text rows on a wheel, turning items that are not a CharSequence into
 * text with toString. getView recycles row views through a ViewHolder kept in the view tag, takes
 * each row's text from getItem, and shrinks the font for longer labels.
 */
package com.telrivel.peacantdoctor.base.widget.select.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.wheel.adapter.TextWheelAdapter;

/**
 * Wheel adapter over an array of items ({@link CharSequence} or any other ones).
 */
public class ItemWheelAdapter<T> extends TextWheelAdapter {

    /**
     * Backing array; its length is the count the wheel reports.
     */
    private T[] items;

    public ItemWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder tag, so inflation happens only for new
        // rows, and the inflated root itself is cast to the TextView.
        if (view == null) {
            view = inflater.inflate(2131362162, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view;
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        CharSequence item = getItem(index);
        // Font size goes by character count: 9 or more gives 12dp, 7 or 8 gives 13dp, and anything
        // shorter gives 16dp; a 7-character label, for example, takes the middle branch.
        if(item.length() > 8 ) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        }
        else if(item.length() > 6) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        }
        else {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        }
        holder.textView.setText(getItem(index));
        return view;
    }


    public CharSequence getItem(int index) {
        // An index outside 0 to length-1 returns null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    class ViewHolder {
        TextView textView;
    }
}
