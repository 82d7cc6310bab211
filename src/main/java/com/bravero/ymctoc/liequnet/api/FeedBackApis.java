/*
 * Sends user feedback: type, content and contact are copied from the FeedBack model into one
 * add_feedback request.
 */
package com.bravero.ymctoc.liequnet.api;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.FeedBack;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class FeedBackApis extends HttpApiBase {
	
	public static void addFeedBack(FeedBack feedback, ResponseCallbackImpl<BaseResponse> callback) {
		// feedback must be non-null, since its fields are read before posting.
		BaseRequestParams params = new BaseRequestParams("add_feedback");
		params.put("type", feedback.feedType);
		params.put("content", feedback.Content);
		params.put("contact", feedback.Contact);
		post(getBaseUrl(), params, callback);
	}
}
