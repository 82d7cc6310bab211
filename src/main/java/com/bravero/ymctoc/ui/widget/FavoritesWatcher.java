/*
 * Callback contract for reporting that an item id's favorite state changed.
 */
package com.bravero.ymctoc.ui.widget;

public interface FavoritesWatcher {
	public void update(String id, boolean isFavorite);
}
