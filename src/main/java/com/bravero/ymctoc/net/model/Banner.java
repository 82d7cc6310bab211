/*
 * Banner model carrying an id, name, content, type, H5 link, share info and two images. It also
 * holds flags for enrolment, exercise, distribution and consultation, plus the consulting user.
 * Every field is public and also has a getter/setter pair.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * @doc banner实体类
 * 
 */
public class Banner extends BaseObject {

	private static final long serialVersionUID = -6713230878471621756L;
    public String bannerId;
	public BaseImage bannerImages;
    public String bannerName;
    public String content;
	public int bannerType;
    public String h5Url;
    public ShareInfo shareInfo;
    public boolean isEnroll;//报名参加所有爱心活动
    public boolean isExercise;//立愿参加这个活动
	/**
	 * A second image, held apart from bannerImages; nothing here combines or picks between the
	 * two.
	 */
	public BaseImage newBannerImages;
	public boolean distributionVIP;	//小微商管默认下级会员
	public boolean hasConsult;//咨询过Ta
	public User consultUser;
	/**
	 * Static accessor that only exposes the serialization id constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getBannerId() {
		return bannerId;
	}
	public BaseImage getBannerImages() {
		return bannerImages;
	}
	public String getBannerName() {
		return bannerName;
	}
	public int getBannerType() {
		return bannerType;
	}
	public User getConsultUser() {
		return consultUser;
	}
	public String getContent() {
		return content;
	}
	public String getH5Url() {
		return h5Url;
	}
	
	public ShareInfo getShareInfo() {
		return shareInfo;
	}
	public BaseImage getNewBannerImages() {
		return newBannerImages;
	}
	public boolean isEnroll() {
		return isEnroll;
	}
	public boolean isExercise() {
		return isExercise;
	}
	/**
	 * Reads hasConsult, but the accessor pair is named isConsult/setConsult. Anything that derives
	 * property names from accessors sees "consult", not "hasConsult".
	 */
	public boolean isConsult() {
		return hasConsult;
	}
	public void setBannerId(String bannerid) {
		bannerId = bannerid;
	}
	public void setBannerImages(BaseImage bannerImages) {
		this.bannerImages = bannerImages;
	}
	public void setBannerName(String name) {
		bannerName = name;
	}
	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}
	public void setConsult(boolean hasConsult) {
		this.hasConsult = hasConsult;
	}
	public void setConsultUser(User consultuser) {
		this.consultUser = consultuser;
	}
	public void setContent(String sContent) {
		content = sContent;
	}
	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
	/**
	 * setEnroll and setExercise write fields whose names already start with "is", so their
	 * accessor property names drop that prefix.
	 */
	public void setEnroll(boolean isEnroll) {
		this.isEnroll = isEnroll;
	}
	public void setExercise(boolean isExercise) {
		this.isExercise = isExercise;
	}
	public void setNewBannerImages(BaseImage newBannerImages) {
		this.newBannerImages = newBannerImages;
	}
	public void setShareInfo(ShareInfo shareinfo) {
		this.shareInfo = shareinfo;
	}
	public boolean isDistributionVIP() {
		return distributionVIP;
	}
	public void setDistributionVIP(boolean distributionVIP) {
		this.distributionVIP = distributionVIP;
	}

}
