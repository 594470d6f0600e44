/*
 * Keeps the list of data set observers that wheel adapters register and unregister, leaving the
 * rest of WheelAdapter to subclasses.
 */
package com.telrivel.peacantdoctor.base.widget.wheel.adapter;

import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

public abstract class ObserverWheelAdapter implements WheelAdapter {
    private List<DataSetObserver> observers;

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created lazily, so unregistering before any register does nothing.
        if (observers == null) {
            observers = new LinkedList<>();
        }

        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (this.observers != null) {
            this.observers.remove(observer);
        }
    }
}
