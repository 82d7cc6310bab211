/*
 * Holds the three parts of a Qiniu upload result as one object: the ResponseInfo, the upload key
 * and the JSON response body. Each part is set and read through its own pair of accessors.
 */
package com.bravero.ymctoc.utility.modal;

import com.qiniu.android.http.ResponseInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class QiNiuResponse implements Serializable {
	private static final long serialVersionUID = 3400490242664252389L;

	private ResponseInfo responseInfo;
	private String uploadKey;
	private JSONObject response;
	
	public ResponseInfo getInfo() {
		return responseInfo;
	}
	public String getKey() {
		return uploadKey;
	}
	public JSONObject getRes() {
		return response;
	}
	public void setInfo(ResponseInfo info) {
		this.responseInfo = info;
	}
	public void setKey(String key) {
		this.uploadKey = key;
	}
	public void setRes(JSONObject res) {
		this.response = res;
	}
}
