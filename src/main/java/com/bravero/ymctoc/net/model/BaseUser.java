/*
 * Holds one user's profile as a serializable BaseObject: identity and contact text, avatar,
 * location areas, three evaluation tallies, a level, counters and follow and status flags, each
 * reachable through public fields or plain getters and setters. A few methods derive values from
 * these fields rather than store them: isEvaluated reads the three evaluation objects, isFriend
 * combines the two follow flags, and getFullLocation and getLocation build display strings from
 * the province, city and district areas. Because nothing is cached, each derived result reflects
 * the fields at the moment it is called.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class BaseUser extends BaseObject{
	/**
	 * Serialized instances are matched against this value when read back, so changing it makes
	 * previously serialized BaseUser data fail to load.
	 */
	private static final long serialVersionUID = -4078373212736669247L;
	
	/**
	 * toString returns the lowercased constant name, so BLOCK prints as "block" and UNBLOCK as
	 * "unblock" rather than the upper-case enum name.
	 */
	public enum Block{BLOCK,UNBLOCK;
		@Override
		public String toString() {
			return this.name().toLowerCase();
		}
	};

	public String nickname;//用户昵称
	public String name;//用户姓名
	public String description;//用户描述
	public BaseImage avatar;//用户头像
	public String mobile;
	public IDCertInfo.AuthStatus authStatus;//认证信息
	public YMCtoCArea province;
	public YMCtoCArea city;
	public YMCtoCArea district;
	public boolean bindMobile;
	/**
	 * The three evaluation objects may each be null; isEvaluated treats a null one as a count of
	 * 0.
	 */
	public UserReliable goodEvaluate;
    public UserReliable normalEvaluate;
    public UserReliable badEvaluate;
	public UserLevel level;
	/**
	 * Reached only through the deprecated accessors below, unlike most counters here, which are
	 * also public fields.
	 */
	@Deprecated
	private int soldCount;
	@Deprecated
	private int shoppingCount;
	public int productCount;
	public int saleOrderCount;
	public int buyOrderCount;
	public boolean isFollowingMe;
	public boolean isFollowedByMe;
	public int gender;//0:未知; 1:男性; 2:女性;
	public String[] spelling;//拼音
	public String evaluatePercent;

	public int friendNum; 
	public int userType;//用户类型（0：普通用户，1：品牌管理员）
	public int topicCount;//该用户话题数量

	/**
	 * These four flags are private, so unlike most fields they are read and written only through
	 * their accessors; the block flag's getter is getBlockFlag rather than an is-prefixed name.
	 */
	private boolean officialAccount;//是否是蜜呗官方账号
	private boolean mechantFlag;//该用户是否是维权用户
	private boolean blockFlag;//该用户是否被拉黑
	private boolean distributionVIP;

    /**
     * getLicenses returns this same list object, so changes a caller makes to it show up in this
     * user.
     */
    private ArrayList<License> licenses;//经营资格（正常、异常图片都保存）。
	
	public ArrayList<License> getLicenses() {
		return licenses;
	}

	public void setLicenses(ArrayList<License> licenses) {
		this.licenses = licenses;
	}

	public UserReliable getGoodEvaluate() {
		return goodEvaluate;
	}
	
	public void setGoodEvaluate(UserReliable goodEvaluate) {
		this.goodEvaluate = goodEvaluate;
	}
	
	public UserReliable getNormalEvaluate() {
		return normalEvaluate;
	}
	
	public void setNormalEvaluate(UserReliable normalEvaluate) {
		this.normalEvaluate = normalEvaluate;
	}
	
	public UserReliable getBadEvaluate() {
		return badEvaluate;
	}
	
	public void setBadEvaluate(UserReliable badEvaluate) {
		this.badEvaluate = badEvaluate;
	}
	
	public UserLevel getLevel() {
		return level;
	}

	public void setLevel(UserLevel level) {
		this.level = level;
	}

	@Deprecated
	public int getSoldCount() {
		return soldCount;
	}
	
	@Deprecated
	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}

	@Deprecated
	public int getShoppingCount() {
		return shoppingCount;
	}

	@Deprecated
	public void setShoppingCount(int shoppingCount) {
		this.shoppingCount = shoppingCount;
	}
	
	public int getProductCount() {
		return productCount;
	}
	
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public int getSaleOrderCount() {
		return saleOrderCount;
	}

	public void setSaleOrderCount(int saleOrderCount) {
		this.saleOrderCount = saleOrderCount;
	}

	public int getBuyOrderCount() {
		return buyOrderCount;
	}

	public void setBuyOrderCount(int buyOrderCount) {
		this.buyOrderCount = buyOrderCount;
	}

	public boolean isFollowingMe() {
		return isFollowingMe;
	}

	public void setFollowingMe(boolean isFollowingMe) {
		this.isFollowingMe = isFollowingMe;
	}

	public boolean isFollowedByMe() {
		return isFollowedByMe;
	}

	public void setFollowedByMe(boolean isFollowedByMe) {
		this.isFollowedByMe = isFollowedByMe;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String[] getSpelling() {
		return spelling;
	}

	public void setSpelling(String[] spelling) {
		this.spelling = spelling;
	}

	public boolean isBindMobile() {
		return bindMobile;
	}

	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}
	
	// 是否评论过：3个评论中任一数量不是0，那么就是评论过了
	public boolean isEvaluated() {
		// Stays false when all three evaluation objects are null; otherwise each null one counts
		// as 0, so good null, normal count 0 and bad count 2 give true, while three zero counts
		// give false.
		boolean evaluated = false;
		if (goodEvaluate != null || normalEvaluate != null || badEvaluate != null) {
			evaluated = (goodEvaluate != null ? goodEvaluate.count : 0) != 0 || 
					(normalEvaluate != null ? normalEvaluate.count : 0) != 0 || 
					(badEvaluate != null ? badEvaluate.count : 0) != 0;
		}
		
		return evaluated;
	}
	
	public boolean isFriend() {
		// True only when both follow flags are set, meaning the follow goes both ways; either flag
		// alone gives false.
		return this.isFollowedByMe && this.isFollowingMe;
	}

	public String getEvaluatePercent() {
		return evaluatePercent;
	}

	public void setEvaluatePercent(String evaluatePercent) {
		this.evaluatePercent = evaluatePercent;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BaseImage getAvatar() {
		return avatar;
	}
	
	public void setAvatar(BaseImage avatar) {
		this.avatar = avatar;
	}
	
	public IDCertInfo.AuthStatus getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(IDCertInfo.AuthStatus authStatus) {
		this.authStatus = authStatus;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
	
	public YMCtoCArea getProvince() {
		return province;
	}
	

	public void setProvince(YMCtoCArea province) {
		this.province = province;
	}

	public YMCtoCArea getCity() {
		return city;
	}

	public void setCity(YMCtoCArea city) {
		this.city = city;
	}
	
	public String getFullLocation(){
		// Each present area adds its name, the later ones after a single space; with all three
		// absent the result is "", and with only city "C" present it is " C", since the space is
		// added before the city name.
		String location = "";
		if(province != null){
			location = province.getName();
		}
		if(city != null){
			location += " " + city.getName();
		}
		if(district != null){
			location += " " + district.getName();
		}
		return location;
	}
	
	public String getLocation(){
		// Both province and city must be set, otherwise "" is returned and the district is
		// ignored.
		String location = "";
		if(province != null && city != null){
			// When province and city share a name, e.g. both "X" with district "D", the result is
			// "X D"; when they differ, e.g. "P" and "C", it is "P C" and the district is left out.
			if(province.getName().equals(city.getName())){
				location = province.getName();
				if(district != null){
					location += " " + district.getName();
				}
			}else{
				location = province.getName() + " " + city.getName();
			}
		}
		return location;
		
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(int friendNum) {
		this.friendNum = friendNum;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

    public boolean isMechantFlag() {
        return mechantFlag;
    }

    public void setMechantFlag(boolean mechantFlag) {
        this.mechantFlag = mechantFlag;
    }
    
    public boolean getBlockFlag() {
		return blockFlag;
	}

	public void setBlockFlag(boolean blockFlag) {
		this.blockFlag = blockFlag;
	}

	public boolean isOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(boolean officialAccount) {
        this.officialAccount = officialAccount;
    }

	public boolean isDistributionVIP() {
		return distributionVIP;
	}

	public void setDistributionVIP(boolean distributionVIP) {
		this.distributionVIP = distributionVIP;
	}


}
