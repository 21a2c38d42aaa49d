/*
 * Caches findViewById lookups under one parent view in a SparseArray keyed by view id.
 */
package com.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	
	@SuppressWarnings("rawtypes")
	SparseArray<View> views = new SparseArray();
	
	View parentView;
	
	public ViewHolder(View parent){
		parentView = parent;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T get(int id){
		if (parentView == null) {
			return null;
		}
		// A lookup that finds nothing is not cached, so it is retried on the next call.
		if (views.get(id) == null) {
			views.put(id, parentView.findViewById(id));
		}
		return (T) views.get(id);
	}
	
}
