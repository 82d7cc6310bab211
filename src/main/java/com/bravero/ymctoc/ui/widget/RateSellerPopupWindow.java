/*
 * Declares a PopupWindow subclass that adds no fields or behaviour of its own.
 */
package com.bravero.ymctoc.ui.widget;

import android.widget.PopupWindow;

public class RateSellerPopupWindow extends PopupWindow {
}
