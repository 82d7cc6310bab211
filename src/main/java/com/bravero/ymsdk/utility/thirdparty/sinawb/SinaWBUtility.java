package com.bravero.ymsdk.utility.thirdparty.sinawb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Weibo helper: one share API for the whole process, made and
 * registered for the app key of the first call (a later, different key makes a new one).
 * Weibo answers a share with a new intent to the sharing activity, which hands it to
 * handleWeiboMsgResponse.
 */
public class SinaWBUtility {
	private static SinaWBUtility instance;

	private IWeiboShareAPI weiboShareAPI;
	private String appKey;

	private SinaWBUtility() {}

	public static SinaWBUtility getInstance() {
		if (instance == null)
			synchronized (SinaWBUtility.class) {
				if (instance == null)
					instance = new SinaWBUtility();
			}

		return instance;
	}

	private synchronized IWeiboShareAPI getApi(Context context, String appKey) {
		if (weiboShareAPI == null || !TextUtils.equals(this.appKey, appKey)) {
			weiboShareAPI = WeiboShareSDK.createWeiboAPI(context.getApplicationContext(), appKey);
			weiboShareAPI.registerApp();
			this.appKey = appKey;
		}
		return weiboShareAPI;
	}

	/**
	 * 微博分享: the text (followed by the link for TYPE_WEB) and the picture.
	 */
	public void sendMessage(Activity activity, String appKey, SWBSendParam param) {
		WeiboMultiMessage message = new WeiboMultiMessage();

		String text = param.getText() == null ? "" : param.getText();
		if (param.getType() == SWBSendParam.SWEType.TYPE_WEB && !TextUtils.isEmpty(param.getActionUrl())) {
			text = text + " " + param.getActionUrl();
		}
		TextObject textObject = new TextObject();
		textObject.text = text;
		message.textObject = textObject;

		Bitmap bitmap = param.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			message.imageObject = imageObject;
		} else if (!TextUtils.isEmpty(param.getPathUrl()) && param.getPathUrl().startsWith("/")) {
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = param.getPathUrl();
			message.imageObject = imageObject;
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		getApi(activity, appKey).sendRequest(activity, request);
	}

	/**
	 * Passes the result Weibo sent back in intent to response.onResponse.
	 */
	public void handleWeiboMsgResponse(Activity activity, String appKey, Intent intent,
			IWeiboHandler.Response response) {
		getApi(activity, appKey).handleWeiboResponse(intent, response);
	}
}
