package com.bravero.ymctoc.utility;

import com.bravero.ymctoc.net.model.Product;

public class Observer {

	public static Fav oBject;

	public static Product product;

	/**
	 * Holds a single listener and product; a later call replaces both, and removeObj clears both.
	 */
	public static void setAdd(Fav _oBject, Product _product) {
		oBject = _oBject;
		product = _product;
	}

	public static void removeObj() {
		oBject = null;
		product = null;
	}

	public static Observer.Fav getAdd() {
		return oBject;
	}

	public interface Fav {

		public void favProduct(Product product);

		public void cancelFavProduct(Product product);

	}

}
