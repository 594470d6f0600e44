/*
 * Wraps ArrayAdapter so callers can read back the list it was built on, drop a row by position,
 * and bulk-add with a one-by-one fallback.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    private ArrayList<T> items;

    public BaseArrayAdapter(Context context, int resource, ArrayList<T> source) {
        super(context, resource, source);
        items = source;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public final void removeItem(int index) {
        // Out-of-range indexes, including any index on an empty adapter, are ignored without
        // notifying.
        if (index < 0 || index >= getCount()) {
            return;
        }
        remove(getItem(index));
        notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        if (collection == null) {
            return;
        }
        // Any Throwable from the bulk add makes the items go in one at a time through add instead.
        try {
            super.addAll(collection);
        } catch (Throwable ignored) {
            Iterator<? extends T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                T data = iterator.next();
                add(data);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
