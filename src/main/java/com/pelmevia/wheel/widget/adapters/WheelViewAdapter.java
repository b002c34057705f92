package com.pelmevia.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	
    /**
     * get view for the item
     * @param index the item index
     * @param convertView the old view to reuse if posible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
	public View getItem(int index, View convertView, ViewGroup parent);
	

    /**
     * get view for Empty item.
     * @param convertView the old view to reuse if posible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when change occur in data set.
	 * @param observer the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered
	 * @param observer the object to unregister.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
