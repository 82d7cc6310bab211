/*
 * Typed findViewById helpers. The View overload caches each child it finds in a SparseArray stored
 * as the parent's tag, so repeated lookups on the same parent skip the view-tree search.
 */
package com.bravero.ymctoc.utility;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtils {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The parent's tag must be unset or already this cache, or the cast fails.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
