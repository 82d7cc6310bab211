package com.bravero.ymsdk.utility.thirdparty.wx;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravero.ymsdk.R;
import com.bravero.ymsdk.utility.ThirdConstant;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat helper: one IWXAPI for the application, registered with
 * ThirdConstant.WEIXINAPPID (another application context makes a new one). WeChat answers a
 * share through the app's WeChat entry activity, not here.
 */
public class WXUtility {
	/** WeChat refuses a thumbnail above 32 KB. */
	private static final int THUMB_MAX_BYTES = 32 * 1024;
	private static final int THUMB_SIZE = 150;

	private static WXUtility instance;

	private IWXAPI api;
	private Context apiContext;

	private WXUtility() {}

	public static WXUtility getInstance() {
		if (instance == null)
			synchronized (WXUtility.class) {
				if (instance == null)
					instance = new WXUtility();
			}

		return instance;
	}

	/**
	 * Created on first use with the application context, so the singleton holds no Activity.
	 */
	private synchronized IWXAPI getApi(Context context) {
		if (api == null || apiContext != context.getApplicationContext()) {
			apiContext = context.getApplicationContext();
			api = WXAPIFactory.createWXAPI(apiContext, ThirdConstant.WEIXINAPPID);
			api.registerApp(ThirdConstant.WEIXINAPPID);
		}
		return api;
	}

	/**
	 * 是否安装了微信
	 */
	public static boolean isInstallWeixin(Context context) {
		return getInstance().getApi(context).isWXAppInstalled();
	}

	/**
	 * 微信分享. Without WeChat, or with one too old for this API, a toast says so and nothing is
	 * sent.
	 */
	public void sendMessage(Context context, WXSendParam param) {
		IWXAPI wxapi = getApi(context);
		if (!wxapi.isWXAppInstalled()) {
			YmToastUtils.showToast(context, R.string.Weixin_not_install_notify);
			return;
		}
		if (!wxapi.isWXAppSupportAPI()) {
			YmToastUtils.showToast(context, R.string.Weixin_not_support_API);
			return;
		}

		Bitmap bitmap = param.getBitmap();
		WXMediaMessage message;
		String kind;
		if (param.getType() == WXSendParam.TYPE_IMAGE) {
			message = new WXMediaMessage(new WXImageObject(bitmap));
			kind = "img";
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = param.getWebUrl();
			message = new WXMediaMessage(webpage);
			message.title = param.getTitle();
			message.description = param.getDescription();
			kind = "webpage";
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			message.thumbData = toThumbData(bitmap);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = kind + System.currentTimeMillis();
		req.message = message;
		req.scene = param.isTimeline() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}

	/**
	 * Scales the picture to fit THUMB_SIZE, then lowers the JPEG quality until it fits WeChat's
	 * limit. The given bitmap is left as it is (it may belong to the image cache).
	 */
	private static byte[] toThumbData(Bitmap bitmap) {
		float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		do {
			out.reset();
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > THUMB_MAX_BYTES && quality > 10);
		if (thumb != bitmap) {
			thumb.recycle();
		}
		return out.toByteArray();
	}
}
