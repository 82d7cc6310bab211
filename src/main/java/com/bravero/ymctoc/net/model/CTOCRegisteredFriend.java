/*
 * Pairs a BaseUser with an alias, a raw source code and a join time; getSource turns the stored
 * code into a display label each time it is read, while the other accessors return fields
 * unchanged.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;
import com.bravero.ymsdk.net.utils.TextUtils;

public class CTOCRegisteredFriend extends BaseObject{
	private static final long serialVersionUID = -6840008969791018986L;
	
	public BaseUser user;
	public String alias;//情况备注
	public String source;//来源，手机联系人，微博好友，还是全部 
	public long joinAt;//加入时间
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	
	/**
	 * An empty source gives "", "mobile" gives the phone-contacts label, "sina" gives the
	 * Weibo-friends label, and any other code is returned unchanged; because setSource stores raw
	 * codes, copying getSource into setSource stores the label instead of the code.
	 */
	public String getSource() {
		if(TextUtils.isEmpty(source)){
			return "";
		}
		if(source.equals("mobile")){
			return "手机联系人";
		}else if(source.equals("sina")){
			return "微博好友";
		}
		return source;
			
	}

	public void setSource(String source) {
		this.source = source;
	}
	public long getJoinAt() {
		return joinAt;
	}

	public void setJoinAt(long joinAt) {
		this.joinAt = joinAt;
	}

	public BaseUser getUser() {
		return user;
	}

	public void setUser(BaseUser user) {
		this.user = user;
	}
	
}
