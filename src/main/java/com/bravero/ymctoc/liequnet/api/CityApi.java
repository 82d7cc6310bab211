/*
 * Location requests: one fetches the nearby city list with no arguments, the other asks for filter
 * options for a city at a given position.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.CityResult;
import com.bravero.ymctoc.net.http.response.FilterOptionsResult;
import com.bravero.ymctoc.net.model.NearbyLocationModel;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class CityApi extends HttpApiBase {
	
	public static void requestCity(ResponseCallbackImpl<CityResult> callback) {
		BaseRequestParams params = new BaseRequestParams("get_nearby_city");
		post(getBaseUrl(), params, callback);
	}
	
	public static void requestFilter(String city, NearbyLocationModel location, ResponseCallbackImpl<FilterOptionsResult> callback) {
		BaseRequestParams params = new BaseRequestParams("city_result_filter");
		// location must be non-null, since its longitude and latitude are read before the request
		// is sent.
		params.put("longitude", location.getLongitude());
		params.put("latitude", location.getLatitude());
		params.put("city", city);
		post(getBaseUrl(), params, callback);
	}
	
}
