/*
 * Keeps one global favourite listener, and the product it applies to, in static fields.
 * setFavListener overwrites any earlier pair and removeObj clears both, so only the latest
 * registration is held until it is cleared.
 */
package com.bravero.ymctoc.utility;

import com.bravero.ymctoc.net.model.Product;

public class Observer {

	public static Fav favListener;

	public static Product product;

	public static void setFavListener(Fav listener, Product _product) {
		favListener = listener;
		product = _product;
	}

	public static void removeObj() {
		favListener = null;
		product = null;
	}

	public static Observer.Fav getFavListener() {
		return favListener;
	}

	public interface Fav {

		public void favProduct(Product product);

		public void cancelFavProduct(Product product);

	}

}
