/*
 * Category lookups. getAllCategory wraps the caller's callback in an anonymous
 * ResponseCallbackImpl. That wrapper forwards results, names a cache file from the request
 * parameters, reports the given context, and tolerates a null callback. getCategoryByTitle posts
 * the caller's callback directly.
 */
package com.bravero.ymctoc.liequnet.api;

import android.content.Context;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.CategoryResult;
import com.bravero.ymctoc.net.http.response.CategroyByTitleResult;
import com.bravero.ymctoc.utility.StorageUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class CategoryApis extends HttpApiBase {
	
	/**
	 * 请求所有分类
	 */
	public static void getAllCategory(final Context context, int type, final ResponseCallbackImpl<CategoryResult> callback) {
		// params is final so the anonymous callback can reach it in getCacheFileName, which ties
		// the cache name to this request's name and type.
		final BaseRequestParams params = new BaseRequestParams("all_category");
		params.put("type", type);
		post(getBaseUrl(), params, new ResponseCallbackImpl<CategoryResult>() {
			@Override
			public void onSuccess(CategoryResult response) {
				dispatchSuccess(response);
			}
			
			@Override
			public void onFailed(Throwable throwable, int statusCode) {
				if (callback != null) callback.onFailed(throwable, statusCode);
			}
			
			@Override
			public void onCacheLoaded(CategoryResult response, long createTime) {
				dispatchCacheLoaded(response, createTime);
			}
			
			void dispatchSuccess(CategoryResult response) {
				if (callback != null) callback.onSuccess(response);
			}
			
			// A cached response first goes to onCacheLoaded. If it reports success, it is also
			// delivered through onSuccess, so a caller may receive onSuccess for the cached copy
			// as well as for a network response.
			void dispatchCacheLoaded(CategoryResult response, long createTime) {
				if (callback != null) callback.onCacheLoaded(response, createTime);
				// A null cached response stops here, after the caller has already been given it
				// through onCacheLoaded.
				if (response == null) return;
				if (response.isSucceeded() && callback != null) {
					callback.onSuccess(response);
				}
			}
			
			@Override
			public String getCacheFileName() {
				return StorageUtils.getHttpCacheName(params);
			}
			
			@Override
			public Object getContextOrFragment() {
				return context;
			}
		});
	}
	
	public static void getCategoryByTitle(String productTitle, ResponseCallbackImpl<CategroyByTitleResult> callback) {
		BaseRequestParams params = new BaseRequestParams("get_category_by_title");
		params.put("productTitle", productTitle);
		post(getBaseUrl(), params, callback);
	}
}
