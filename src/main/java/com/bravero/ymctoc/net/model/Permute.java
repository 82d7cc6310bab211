/*
 * Pairs a buyer and a seller, each with their own list of Product items, and only stores these
 * four values. Nothing checks that the lists are non-null or non-empty, so readers must handle
 * both cases.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class Permute extends BaseObject {

	private static final long serialVersionUID = 1699154884262391792L;
	/**
	 * All four fields are public, so the getters and setters are an optional route to the same
	 * values.
	 */
	public BaseUser buyer;
	public ArrayList<Product> buyerProducts;
	public BaseUser seller;
	public ArrayList<Product> sellerProducts;

	public BaseUser getBuyer() {
		return buyer;
	}

	public ArrayList<Product> getBuyerProducts() {
		return buyerProducts;
	}

	public BaseUser getSeller() {
		return seller;
	}

	public ArrayList<Product> getSellerProducts() {
		return sellerProducts;
	}

	public void setBuyer(BaseUser buyer) {
		this.buyer = buyer;
	}

	public void setBuyerProducts(ArrayList<Product> buyerProducts) {
		this.buyerProducts = buyerProducts;
	}

	public void setSeller(BaseUser seller) {
		this.seller = seller;
	}

	public void setSellerProducts(ArrayList<Product> sellerProducts) {
		this.sellerProducts = sellerProducts;
	}
}
