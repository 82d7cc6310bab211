/*
 * Callback contract for reporting cart totals, as strings, and whether every cart entry is
 * selected.
 */
package com.bravero.ymctoc.utility.shoppingcart;

public interface OnShoppingCartChangeListener {

    void onDataChange(String allCount, String allPrice, String allItems);

    void onSelectItem(boolean isSelectedAll);

}
