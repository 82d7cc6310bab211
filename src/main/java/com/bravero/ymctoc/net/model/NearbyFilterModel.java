/*
 * Carries the result of a nearby product search: the chosen distance and its label, the map zoom
 * level, one list of products and the total product count.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class NearbyFilterModel extends BaseObject {

	private static final long serialVersionUID = -8098734329010533946L;
	private float distance; //表示距离,当distance为0时,为全球地图
	private String distanceDes; //描述表达文本，适合在标题上使用，如：公里以内
	/**
	 * Starts at 14, so a model that never gets setZoom returns 14 rather than 0.
	 */
	private float zoom = 14;
	private ArrayList<NearbyProduct> products; //商品
	/**
	 * Stored apart from products, and nothing here ties it to products.size().
	 */
	private int productCount; // 总商品数
	
	public float getDistance() {
		return distance;
	}

	public String getDistanceDes() {
		return distanceDes;
	}

	public int getProductCount() {
		return productCount;
	}

	public ArrayList<NearbyProduct> getProducts() {
		return products;
	}

	public float getZoom() {
		return zoom;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setDistanceDes(String distanceDes) {
		this.distanceDes = distanceDes;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public void setProducts(ArrayList<NearbyProduct> products) {
		this.products = products;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
}
