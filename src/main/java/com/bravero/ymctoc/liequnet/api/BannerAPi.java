/*
 * Static helpers that build banner and activity requests. Each method creates a BaseRequestParams
 * with a request name, adds its arguments as keys, and sends it with the inherited post to
 * getBaseUrl(), passing the caller's callback through unchanged. No state is kept, so the methods
 * can be called in any order. The three-argument getBannerById hands off to the two-argument one
 * when no activity type is given.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BannerDetailResult;
import com.bravero.ymctoc.net.http.response.BannerProductsResult;
import com.bravero.ymctoc.net.http.response.BannerResult;
import com.bravero.ymctoc.net.http.response.ExerciseProductResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.TextUtils;

public class BannerAPi extends HttpApiBase {
	
	public static void getBanner(ResponseCallbackImpl<BannerResult> callback) {
		BaseRequestParams params = new BaseRequestParams("get_idle_hot_goods_banner");
		post(getBaseUrl(), params, callback);
	}
	
	public static void getBannerById(String bannerId, ResponseCallbackImpl<BannerDetailResult> callback) {
		BaseRequestParams params = new BaseRequestParams("get_banner_info");
		params.put("banner_id", bannerId);
		post(getBaseUrl(), params, callback);
	}
	
	/**
	 * 分享时获取详情
	 * @param activityType 为空时跟 getBannerById(String, ResponseCallbackImpl) 等价
	 */
	public static void getBannerById(String bannerId, String activityType, ResponseCallbackImpl<BannerDetailResult> callback) {
		// When activityType counts as empty, the call falls back to the plain banner lookup keyed
		// by banner_id, so the share request is only sent with a real type.
		if (TextUtils.isEmpty(activityType)) {
			getBannerById(bannerId, callback);
			return;
		}
		BaseRequestParams params = new BaseRequestParams("get_activity_share_info");
		// In the share request the same id goes under activity_id instead of banner_id.
		params.put("activity_id", bannerId);
		params.put("type", activityType);
		post(getBaseUrl(), params, callback);
	}
	
	/**
	 * @param lastId 上次数据编号
	 * @param count 请求条数
	 * @param request_exercise_rule 是否请求天天练活动规则
	 */
	public static void getBannerProducts(String bannerId, int lastId, int count, boolean request_exercise_rule, ResponseCallbackImpl<BannerProductsResult> callback) {
		// lastId and count are sent as given, with no range check; isExercise carries the flag
		// that asks for the exercise rule.
		BaseRequestParams params = new BaseRequestParams("banner_products");
		params.put("banner_id", bannerId);
		params.put("last_id", lastId);
		params.put("count", count);
		params.put("isExercise", request_exercise_rule);
		post(getBaseUrl(), params, callback);
	}
	
	public static void getExerciseProducts(String id, int lastId, int count,ResponseCallbackImpl<ExerciseProductResult> callback){
		BaseRequestParams params = new BaseRequestParams("get_exercise_list");
		// Unlike getBannerProducts, this request uses camelCase keys bannerId and lastId, and
		// sends no exercise flag.
		params.put("bannerId", id);
		params.put("lastId", lastId);
		params.put("count", count);
		post(getBaseUrl(), params, callback);
	}
}
