/*
 * Relays linked-area results to a caller-supplied callback: failures and successes pass straight
 * through, and the cache file name comes from the request parameters given at construction. A
 * cached result is reported through onCacheLoaded and, when it reports success, is also handed on
 * as a success, so the delegate sees it twice. Every event is dropped if the delegate is null.
 */
package com.bravero.ymctoc.liequnet.callback;

import com.bravero.ymctoc.net.http.response.LinkedAreaResult;
import com.bravero.ymctoc.utility.StorageUtils;
import com.bravero.ymsdk.net.callback.ResponseCallback;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.http.RequestParams;

public class LinkedAreaCallback extends ResponseCallbackImpl<LinkedAreaResult> {

	
	/** 请求参数*/
	private RequestParams requestParams;
	private ResponseCallback<LinkedAreaResult> responseCallback;

	public LinkedAreaCallback(RequestParams requestParams,ResponseCallback<LinkedAreaResult> responseCallback) {
		this.requestParams = requestParams;
		this.responseCallback  = responseCallback;
	}

	
	@Override
	public String getCacheFileName() {
		return StorageUtils.getHttpCacheName(requestParams);
	}

	@Override
	public void onCacheLoaded(LinkedAreaResult result, long createTime) {
		if(responseCallback!=null){
			responseCallback.onCacheLoaded(result, createTime);
			if(result!=null && result.isSucceeded()){
				responseCallback.onSuccess(result);
			}
		}
	}

	@Override
	public void onFailed(Throwable error, int operationCode) {
		if(responseCallback!=null){
			responseCallback.onFailed(error, operationCode);
		}
	}

	@Override
	public void onSuccess(LinkedAreaResult result) {
		if(responseCallback!=null){
			responseCallback.onSuccess(result);
		}
	}

	@Override
	public Object getContextOrFragment() {
		// No context or fragment is attached to this callback.
		return null;
	}

}
