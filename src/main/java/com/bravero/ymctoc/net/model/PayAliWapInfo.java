/*
 * Wraps a single string, wapUrl, that comes with a payment; the field is public, so its accessors
 * are optional.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class PayAliWapInfo extends BaseObject {
	private static final long serialVersionUID = -6902505667179123955L;
	public String wapUrl;

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}
}
