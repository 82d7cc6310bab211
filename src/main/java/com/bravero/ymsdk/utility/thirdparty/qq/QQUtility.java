/*
 * Process-wide wrapper around one lazily created Tencent client for QQ login and sharing.
 * registerToQQ or login must run first to create the client; until then logout does nothing and
 * every share method returns without calling the listener. Each share method copies its inputs
 * into a Bundle, skipping empty image fields, and passes it to the client, which reports back
 * through the IUiListener.
 */
package com.bravero.ymsdk.utility.thirdparty.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQUtility {
	private static QQUtility instance;

	private QQUtility() {}

	/**
	 * Creates the single instance on first call; the null check is repeated inside the class lock
	 * so two threads that both pass the first check still create only one.
	 */
	public static QQUtility getInstance() {
		if (instance == null)
			synchronized (QQUtility.class) {
				if (instance == null)
					instance = new QQUtility();
			}

		return instance;
	}

	/**
	 * Null until registerToQQ runs; once set it is never replaced, so app ids passed later are
	 * ignored.
	 */
	private Tencent tencent;

	public Tencent getTencent() {
		return tencent;
	}

	/**
	 * 登录
	 * 
	 * @param activity
	 * @param scope
	 * @param listener
	 * @param appId 尚未注册时用于注册的appId
	 */
	public void login(Activity activity, String scope,
			IUiListener listener, String appId) {
		// Any exception, including one from registration, is reported as listener.onError(null)
		// when a listener is given.
		try {
			if (tencent == null) { // 尚未注册
				this.registerToQQ(activity, appId);
			}
			// A login starts only when there is no valid session; with a valid session the
			// listener gets onError(null) instead of a login callback.
			if (!tencent.isSessionValid()) {
				// 退出下当前的登录账户
				tencent.logout(activity);
				tencent.login(activity, scope, listener);
			} else {
				if (null != listener)
					listener.onError(null);
			}
		} catch (Exception e) {
			if (null != listener)
				listener.onError(null);
			e.printStackTrace();
		}
	}


	/**
	 * 退出
	 * 
	 * @param context
	 */
	public void logout(Context context) {
		try {
			if (tencent != null)
				tencent.logout(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerToQQ(Context context, String qqAppId) {
		// Using the application context keeps the client from holding the activity that was passed
		// in.
		if (tencent == null)
			tencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
	}

	/**
	 * QQ图片分享
	 * 
	 * @param activity
	 * @param sendParam
	 * @param listener
	 */
	public void shareLocalImageToQQ(Activity activity, QQSendParam sendParam,
			IUiListener listener) {
		// 保证tencent存在
		if (tencent != null) {
			// sendParam must be non-null, since nothing here catches the exception a null would
			// raise.
			Bundle bundle = new Bundle();
			// 图片类型
			bundle.putInt("req_type", 5);
			// 分享标题
			bundle.putString("title", sendParam.getTitle());
			// 分享摘要
			bundle.putString("summary",
					sendParam.getSummary());
			// 点击分享消息跳转链接
			bundle.putString("targetUrl",
					sendParam.getTargetUrl());
			if (!TextUtils.isEmpty(sendParam.getFilePath())) {
				// 本地图片,可空
				bundle.putString("imageLocalUrl",
						sendParam.getFilePath());
			}
			// 分享应用名称
			bundle.putString("appName",
					sendParam.getAppName());
			tencent.shareToQQ(activity, bundle, listener);
		}
	}

	/**
	 * QQ信息分享
	 * 
	 * @param activity
	 * @param sendParam
	 * @param listener
	 */
	public void shareToQQ(Activity activity, QQSendParam sendParam,
			IUiListener listener) {
		// 保证tencent存在
		if (tencent != null) {
			Bundle bundle = new Bundle();
			// 默认组图文类型
			bundle.putInt("req_type", 1);
			// 分享标题
			bundle.putString("title", sendParam.getTitle());
			// 分享摘要
			bundle.putString("summary",
					sendParam.getSummary());
			// 点击分享消息跳转链接
			bundle.putString("targetUrl",
					sendParam.getTargetUrl());
			// TextUtils.isEmpty treats null and "" alike, so either one leaves the imageUrl key
			// out rather than storing an empty value.
			if (!TextUtils.isEmpty(sendParam.getImageUrl())) {
				// 图片url
				bundle.putString("imageUrl",
						sendParam.getImageUrl());
			}
			// 分享应用名称
			bundle.putString("appName",
					sendParam.getAppName());
			tencent.shareToQQ(activity, bundle, listener);
		}
	}
	
	/**
	 * QQ信息分享
	 * 
	 * @param activity
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imageUrl
	 * @param appName
	 * @param listener
	 */
	public void shareToQQ(Activity activity, String title, String summary, String targetUrl, String imageUrl, String appName,
			IUiListener listener) {
		// 保证tencent存在
		if (tencent != null) {
			// Builds the same bundle as the QQSendParam overload, from separate strings.
			Bundle bundle = new Bundle();
			// 默认组图文类型
			bundle.putInt("req_type", 1);
			// 分享标题
			bundle.putString("title", title);
			// 分享摘要
			bundle.putString("summary",
					summary);
			// 点击分享消息跳转链接
			bundle.putString("targetUrl",
					targetUrl);
			if (!TextUtils.isEmpty(imageUrl)) {
				// 图片url
				bundle.putString("imageUrl",
						imageUrl);
			}
			// 分享应用名称
			bundle.putString("appName",
					appName);
			tencent.shareToQQ(activity, bundle, listener);
		}
	}

	/**
	 * QQ空间
	 * 
	 * @param activity
	 * @param sendParam
	 * @param listener
	 */
	public void shareToQZone(Activity activity, QQSendParam sendParam,
			IUiListener listener) {
		// 保证tencent存在
		if (tencent != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			// 分享标题
			bundle.putString("title", sendParam.getTitle());
			// 分享摘要
			bundle.putString("summary",
					sendParam.getSummary());
			// 点击分享消息跳转链接
			bundle.putString("targetUrl",
					sendParam.getTargetUrl());
			if (!TextUtils.isEmpty(sendParam.getImageUrl())) {
				// For QZone the image key holds a string list rather than a single string, so the
				// one URL is wrapped in a one-element list.
				ArrayList<String> imgUrl = new ArrayList<String>();
				// 图片url
				imgUrl.add(sendParam.getImageUrl());
				bundle.putStringArrayList("imageUrl",
						imgUrl);
			}
			// 分享应用名称
			bundle.putString("appName",
					sendParam.getAppName());
			bundle.putInt("cflag", 0);
			tencent.shareToQzone(activity, bundle, listener);
		}
	}
}
