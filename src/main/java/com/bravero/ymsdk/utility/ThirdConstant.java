/*
 * Compile-time string constants for third-party login and sharing setup: application IDs, keys and
 * secrets, an OAuth redirect address, and permission scopes.
 */
package com.bravero.ymsdk.utility;

public class ThirdConstant {
	public static final String WEIXINAPPID = "YOUR_WEIXIN_APP_ID";
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
	public static final String AppSecret = "YOUR_APP_SECRET";

	public static final String SINAWEIBO_APPKEY = "YOUR_SINAWEIBO_APP_KEY";
	public static final String SINAWEIBO_REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";
	/**
	 * One comma-separated scope list with no spaces; the concatenation adds no separators, so each
	 * added piece must carry its own comma.
	 */
	public static final String SINAWEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	public static final String QQ_SCOPE = "all";

	// 小米开发平台注册的应用 AppID 和 AppKey
	public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
	public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
	public static final String TALKING_DATE_APP_ID = "YOUR_TALKING_DATA_APP_ID";
}
