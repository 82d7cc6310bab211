/*
 * Builds requests for inspection-service options and for a recommended price in a category.
 * getRecentPrice adds optional fields only when they are present: category_type when it is
 * non-null, and each option list, serialized to JSON with the shared Gson, only when it is
 * non-null and non-empty.
 */
package com.bravero.ymctoc.liequnet.api;

import android.text.TextUtils;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.CheckServiceOptionsResult;
import com.bravero.ymctoc.net.http.response.RecommandPriceResult;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.net.model.CheckServiceAttribute;
import com.bravero.ymctoc.net.model.ProductAttr;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

public class CheckServiceApis extends HttpApiBase {
	
	public static void getCheckServiceParams(String categoryId, ResponseCallbackImpl<CheckServiceOptionsResult> callback) {
		if (TextUtils.isEmpty(categoryId)) {
		}
		BaseRequestParams params = new BaseRequestParams("get_check_service_options");
		params.put("category_id", categoryId);
		post(getBaseUrl(), params, callback);
	}
	
	public static void getRecentPrice(final String categoryId, final Category.CategoryType category_type, final ArrayList<ProductAttr> baseOptions, final ArrayList<CheckServiceAttribute> qualityOptions, final ResponseCallbackImpl<RecommandPriceResult> callback){
		BaseRequestParams params = new BaseRequestParams("get_recommand_price");
		params.put("category_id", categoryId);
		if (category_type != null) {
			// The enum value itself is put; how it becomes text is left to BaseRequestParams.put.
			params.put("category_type", category_type);
		}
		if (baseOptions != null && !baseOptions.isEmpty()) {
			// Gson renders the list as one JSON array string, e.g. two ProductAttr items become a
			// two-element array in a single text field.
			String json = GsonManager.getGson().toJson(baseOptions);
			if (!TextUtils.isEmpty(json)) {
				params.put("base_options", json);
			}
		}
		// Same rule as base_options: a null or empty list leaves the key out entirely instead of
		// sending an empty array.
		if (qualityOptions != null && !qualityOptions.isEmpty()) {
			String json = GsonManager.getGson().toJson(qualityOptions);
			if (!TextUtils.isEmpty(json)) {
				params.put("quality_options", json);
			}
		}
		post(getBaseUrl(), params, callback);
	}
}
