/*
 * Builds and sends the server requests behind the nearby, city search and map screens. Each public
 * method fills a BaseRequestParams with one action string and flat key/value fields, then hands it
 * to the inherited post together with getBaseUrl() and a callback typed with the expected response
 * class. Location comes either from a NearbyLocationModel or from raw coordinates. Filter options
 * and map points are turned into JSON strings with the shared Gson instance before they are added.
 * The methods are static and keep no state, so they can be called in any order.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.CityNameResult;
import com.bravero.ymctoc.net.http.response.CityProductResult;
import com.bravero.ymctoc.net.http.response.FilterOptionsResult;
import com.bravero.ymctoc.net.http.response.GoodsResult;
import com.bravero.ymctoc.net.http.response.NearbyFilterResult;
import com.bravero.ymctoc.net.http.response.NearbyMarkResult;
import com.bravero.ymctoc.net.http.response.NearbyResult;
import com.bravero.ymctoc.net.http.response.SearchHotResult;
import com.bravero.ymctoc.net.model.BasePoi;
import com.bravero.ymctoc.net.model.FilterOptions;
import com.bravero.ymctoc.net.model.NearbyLocationModel;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallback;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class NearbyApis extends HttpApiBase {

	/**
	 * Shared builder behind both city search entry points, which differ only in isClick. Both send
	 * the action "city_search_tag". The action argument goes under "key" and pageIndex under
	 * "search_type". nearbyModel must be non-null because its getters are called directly.
	 */
	private static void requestCitySearch(String action, int lastId, int count, int pageIndex,
							  NearbyLocationModel nearbyModel, String city, FilterOptions filterOptions,
							  boolean isClick, ResponseCallbackImpl<GoodsResult> impl) {
		BaseRequestParams params = new BaseRequestParams("city_search_tag");
		params.put("last_id", lastId);
		params.put("key",action);
		params.put("search_type",pageIndex);
		params.put("city",city);
		params.put("latitude", nearbyModel.getLatitude());
		params.put("longitude", nearbyModel.getLongitude());
		params.put("count",count);
		// The click flag becomes a string field: true sends "tag" and false sends "search". This
		// is the only field that differs between the two public wrappers.
		params.put("search_from",isClick?"tag":"search");
		// With no filter the "filter_options" key is left out entirely rather than sent empty.
		// Otherwise the whole FilterOptions object is sent as one JSON string.
		if(filterOptions != null){
			params.put("filter_options", GsonManager.getGson().toJson(filterOptions));
		}
		post(getBaseUrl(), params, impl);
	}

	/**
	 * 同城搜索 Tag 点击
	 * @param action
	 * @param lastId
	 * @param count
	 * @param pageIndex
	 * @param nearbyModel
	 * @param city
	 * @param impl
	 */
	public static void requestCitySearchTagByTagClick(String action, int lastId, int count,
											  int pageIndex, NearbyLocationModel nearbyModel, String city, FilterOptions filterOptions,
											  ResponseCallbackImpl<GoodsResult> impl){
		// Passes true, so the request carries search_from = "tag".
		requestCitySearch(action, lastId, count, pageIndex, nearbyModel, city, filterOptions, true, impl);
	}

	/**
	 * 同城搜索 搜索按钮点击
	 * @param action
	 * @param lastId
	 * @param count
	 * @param pageIndex
	 * @param nearbyModel
	 * @param city
	 * @param impl
	 */
	public static void requestCitySearchTag(String action, int lastId, int count,
							  int pageIndex, NearbyLocationModel nearbyModel, String city, FilterOptions filterOptions,
							  ResponseCallbackImpl<GoodsResult> impl){
		// Passes false, so search_from = "search". Despite the method name, the action string is
		// the same "city_search_tag" used by the tag click path.
		requestCitySearch(action, lastId, count, pageIndex, nearbyModel, city, filterOptions, false, impl);
	}

	/**
	 * isHot is sent under "search_type" and isLocation under "isLocation", both unchanged. lastId
	 * and count are passed straight through, as in the other list requests here. model must be
	 * non-null.
	 */
	public static void requestCityProduct(NearbyLocationModel model,String city, int count, int lastId, long time, int isHot,
									  int isLocation, ResponseCallbackImpl<CityProductResult> impl) {
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_city_product_result");
		baseRequestParams.put("longitude", model.getLongitude());
		baseRequestParams.put("latitude", model.getLatitude());
		baseRequestParams.put("city", city);
		baseRequestParams.put("last_id", lastId);
		baseRequestParams.put("time", time);
		baseRequestParams.put("isLocation", isLocation);
		baseRequestParams.put("count", count);
		baseRequestParams.put("search_type", isHot);
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * Sends only the coordinates, cut to one decimal place and sent as strings under "lon"/"lat".
	 * getCityName instead sends full doubles under "latitude"/"longitude" plus the city.
	 */
	public static void getHuaWeiCityName(double longitude, double latitude, ResponseCallbackImpl<CityNameResult> impl) {
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_cityname");
		// Math.floor rounds toward negative infinity, so positive and negative coordinates both
		// move down. For example, 116.47 → 1164.7 → 1164 → "116.4", while -33.87 → -338.7 → -339 →
		// "-33.9".
		baseRequestParams.put("lon",Double.toString(Math.floor(longitude*10)/10));
		baseRequestParams.put("lat",Double.toString(Math.floor(latitude*10)/10));
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * 获取城市名字
	 * @param latitude
	 * @param longitude
	 * @param impl
	 */
	public static void getCityName(double latitude, double longitude,String city, ResponseCallbackImpl<CityNameResult> impl) {
		// The parameter order here is latitude then longitude, the reverse of getHuaWeiCityName.
		// Mixing them up at a call site would swap the axes.
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_city_name");
		baseRequestParams.put("latitude", latitude);
		baseRequestParams.put("longitude", longitude);
		baseRequestParams.put("city", city);
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * 获取发现搜索列表
	 * @param impl
	 */
	public static void getNearByHotKey(ResponseCallbackImpl<SearchHotResult> impl) {
		// Only the action is sent. The request carries no location or city.
		BaseRequestParams baseRequestParams = new BaseRequestParams("nearby_search_hot");
		post(getBaseUrl(), baseRequestParams, impl);
	}


	/**
	 * 在附近页面返回筛选筛选条目
	 * @param model
	 * @param city
	 */
	public static void getNearbyFilterOptions(NearbyLocationModel model, String city, ResponseCallback<FilterOptionsResult> callback){
		// Takes a plain ResponseCallback rather than ResponseCallbackImpl, unlike most methods in
		// this class. Only the location and city are sent.
		BaseRequestParams baseRequestParams = new BaseRequestParams("nearby_filter_options");
		baseRequestParams.put("longitude", model.getLongitude());
		baseRequestParams.put("latitude", model.getLatitude());
		baseRequestParams.put("city",city);
		post(getBaseUrl(), baseRequestParams, callback);
	}

	/**
	 * 在发现附近页下搜索关键字,返回筛选相同品牌下的其他品牌
	 * @param key
	 * @param model
	 * @param city
	 */
	public static void getNearbyFilterOptions_Two(String key, NearbyLocationModel model, String city, ResponseCallback<FilterOptionsResult> callback){
		// Same fields as getNearbyFilterOptions plus the search "key", sent under a separate
		// action. It shares the FilterOptionsResult response type.
		BaseRequestParams baseRequestParams = new BaseRequestParams("nearby_filter_options_two");
		baseRequestParams.put("key",key);
		baseRequestParams.put("longitude", model.getLongitude());
		baseRequestParams.put("latitude", model.getLatitude());
		baseRequestParams.put("city",city);
		post(getBaseUrl(), baseRequestParams, callback);
	}

	/**
	 * time is a boxed Long here, while getProductsByFilter and requestCityProduct take a primitive
	 * long. The fields match requestNearby plus "isLocation".
	 */
	public static void requestNearByWithouSeller(NearbyLocationModel model,String city, int count, int lastId, Long time, int isLocation, ResponseCallbackImpl<NearbyFilterResult> impl) {
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_nearby_result_without_seller");
		baseRequestParams.put("longitude", model.getLongitude());
		baseRequestParams.put("latitude", model.getLatitude());
		baseRequestParams.put("city", city);
		baseRequestParams.put("last_id", lastId);
		baseRequestParams.put("time", time);
		baseRequestParams.put("isLocation", isLocation);
		baseRequestParams.put("count", count);
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * 在发现附近页下筛选发现商品
	 * @param time
	 * @param city
	 * @param model
	 * @param filterOptions
	 * @param lastId
	 * @param count
	 * @param impl
	 */
	public static void getProductsByFilter(long time, String city, NearbyLocationModel model,
			FilterOptions filterOptions, int lastId, int count,
			int isLocation, ResponseCallbackImpl<NearbyFilterResult> impl) {
		// Sends the same location, time, isLocation and paging fields as
		// requestNearByWithouSeller, plus an optional filter. Both deliver a NearbyFilterResult.
		BaseRequestParams baseRequestParams = new BaseRequestParams("nearby_get_product_by_filter");
		baseRequestParams.put("time", time);
		baseRequestParams.put("longitude", model.getLongitude());
		baseRequestParams.put("latitude", model.getLatitude());
		baseRequestParams.put("city", city);
		baseRequestParams.put("isLocation", isLocation);
		// Same rule as the city search: a null filter drops the key instead of sending an empty
		// value.
		if(filterOptions != null){
			baseRequestParams.put("filter_options", GsonManager.getGson().toJson(filterOptions));
		}
		baseRequestParams.put("last_id", lastId);
		baseRequestParams.put("count", count);
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * 获取附近页面数据
	 * @param model
	 * @param city
	 * @param count
	 * @param lastId
	 * @param time
	 * @param impl
	 */
	@Deprecated
	public static void requestNearby(NearbyLocationModel model,String city, int count, int lastId, Long time, ResponseCallbackImpl<NearbyResult> impl) {
		// Same fields as requestNearByWithouSeller except "isLocation", under an older action. The
		// result is a NearbyResult.
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_nearby_result");
		baseRequestParams.put("longitude", model.getLongitude());
		baseRequestParams.put("latitude", model.getLatitude());
		baseRequestParams.put("city",city);
		baseRequestParams.put("last_id", lastId);
		baseRequestParams.put("time", time);
		baseRequestParams.put("count", count);
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * 获取地图界面的按点获取的商品
	 * @param basePoi
	 * @param zoom
	 * @param count
	 * @param lastId
	 * @param impl
	 */
	public static void requestProcuctsByMarker(BasePoi basePoi,float zoom,int count,int lastId,ResponseCallbackImpl<GoodsResult> impl){
		// The whole BasePoi is sent as a single JSON string under "poi", and zoom is sent as a
		// float. No city or location model is involved.
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_products_by_marker");
		baseRequestParams.put("poi", GsonManager.getGson().toJson(basePoi));
		baseRequestParams.put("zoom", zoom);
		baseRequestParams.put("count", count);
		baseRequestParams.put("last_id", lastId);
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * 请求距离换算公式
	 * @param city
	 * @param distance
	 * @param nearbyLocationModel
	 * @param impl
	 */
	public static void requestMarkerbyDistance(String city,float distance,NearbyLocationModel nearbyLocationModel,ResponseCallbackImpl<NearbyMarkResult> impl){
		// Zoom is read from the location model here, not passed as an argument as in
		// requestProcuctsByMarker. nearbyLocationModel must be non-null.
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_markers_by_distance");
		baseRequestParams.put("city", city);
		baseRequestParams.put("distance", distance);
		baseRequestParams.put("longitude", nearbyLocationModel.getLongitude());
		baseRequestParams.put("latitude", nearbyLocationModel.getLatitude());
		baseRequestParams.put("zoom", nearbyLocationModel.getZoom());
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * 请求地图界面的购买类型的点
	 * @param city
	 * @param level
	 * @param nearbyLocationModel
	 * @param impl
	 */
	public static void requestMarkerByLevel(String city,int level,NearbyLocationModel nearbyLocationModel,String time,ResponseCallbackImpl<NearbyMarkResult> impl){
		// time is a String in this request, while the other map and list calls take a numeric
		// time.
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_markers_by_level");
		baseRequestParams.put("city", city);
		baseRequestParams.put("level", level);
		baseRequestParams.put("longitude", nearbyLocationModel.getLongitude());
		baseRequestParams.put("latitude", nearbyLocationModel.getLatitude());
		baseRequestParams.put("time", time);
		post(getBaseUrl(), baseRequestParams, impl);
	}
	
	/**
	 * 根据手势请求地图的数据
	 * @param refresh_level
	 * @param city
	 * @param centerLongitude
	 * @param centerLatitude
	 * @param leftBottomLongitude
	 * @param leftBottomLatitude
	 * @param topRightLongitude
	 * @param topRightLatitude
	 * @param distance
	 * @param zoom
	 * @param impl
	 */
	@Deprecated
	public static void requestMarkerByGesture(int refresh_level,String city,int type,double centerLongitude,double centerLatitude,double leftBottomLongitude,double leftBottomLatitude,double topRightLongitude,double topRightLatitude,float distance,float zoom,ResponseCallbackImpl<NearbyMarkResult> impl) {
		// The visible map area is described by its center and two opposite corners, bottom-left
		// and top-right. Each is sent as separate longitude and latitude doubles.
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_markers_by_gesture");
		baseRequestParams.put("refresh_level", refresh_level);
		baseRequestParams.put("city", city);
		baseRequestParams.put("type", type);
		baseRequestParams.put("center_longitude", centerLongitude);
		baseRequestParams.put("center_latitude", centerLatitude);
		baseRequestParams.put("left_bottom_longitude", leftBottomLongitude);
		baseRequestParams.put("left_bottom_latitude", leftBottomLatitude);
		baseRequestParams.put("top_right_longitude", topRightLongitude);
		baseRequestParams.put("top_right_latitude", topRightLatitude);
		baseRequestParams.put("distance", distance);
		baseRequestParams.put("zoom", zoom);
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * 根据手势请求地图的数据
	 * @param refresh_level
	 * @param city
	 * @param centerLongitude
	 * @param centerLatitude
	 * @param leftBottomLongitude
	 * @param leftBottomLatitude
	 * @param topRightLongitude
	 * @param topRightLatitude
	 * @param distance
	 * @param zoom
	 * @param impl
	 */
	public static void requestMarkerByGestureTwo(int refresh_level, String city, int type, double centerLongitude, double centerLatitude, double leftBottomLongitude, double leftBottomLatitude, double topRightLongitude, double topRightLatitude, float distance, float zoom, long time, ResponseCallbackImpl<NearbyMarkResult> impl) {
		// Sends the same fields as requestMarkerByGesture plus a long "time", under its own action
		// string.
		BaseRequestParams baseRequestParams = new BaseRequestParams("get_markers_by_gesture_two");
		baseRequestParams.put("refresh_level", refresh_level);
		baseRequestParams.put("city", city);
		baseRequestParams.put("type", type);
		baseRequestParams.put("center_longitude", centerLongitude);
		baseRequestParams.put("center_latitude", centerLatitude);
		baseRequestParams.put("left_bottom_longitude", leftBottomLongitude);
		baseRequestParams.put("left_bottom_latitude", leftBottomLatitude);
		baseRequestParams.put("top_right_longitude", topRightLongitude);
		baseRequestParams.put("top_right_latitude", topRightLatitude);
		baseRequestParams.put("distance", distance);
		baseRequestParams.put("zoom", zoom);
		baseRequestParams.put("time", time);
		post(getBaseUrl(), baseRequestParams, impl);
	}

	/**
	 * lastId and count are passed through unchanged, like the other list requests. Both user id
	 * arguments are sent as plain strings.
	 */
	public static void requestProductByUser(String storeUserId, String productUserId, int count, int lastId, ResponseCallbackImpl<GoodsResult> impl) {
		BaseRequestParams requestParams = new BaseRequestParams("get_products_by_user");
		requestParams.put("product_id",storeUserId);
		requestParams.put("user_id",productUserId);
		requestParams.put("last_id",lastId);
		requestParams.put("count",count);
		post(getBaseUrl(), requestParams, impl);
	}
}
