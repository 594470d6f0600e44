package com.telrivel.peacantdoctor.base.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 *
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @param convertView the view reuse.
	 * @param parent the parent view group
	 * @return the wheel item
	 */
    View getView(int index, View convertView, ViewGroup parent);

	/**
	 * Gets current view item.
	 * @param convertView the view to reuse, or null
	 * @param parent the parent view group
	 * @return the current item view
     */
	View getCurrentItemView(View convertView, ViewGroup parent);

	/**
	 * Registers an observer that is called when changes happen to the data used by this adapter.
	 *
	 * @param observer the observer.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregisters an observer that is called when changes happen to the data used by this adapter.
	 *
	 * @param observer the observer.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
