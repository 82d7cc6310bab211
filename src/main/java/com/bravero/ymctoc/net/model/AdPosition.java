/*
 * Data model for an ad placement. The enum maps each page slot to an integer code. Each instance
 * pairs one slot with an activity id, an image and an order value, all read and written through
 * plain getters and setters.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class AdPosition extends BaseObject {

	private static final long serialVersionUID = -6851452574676808327L;

	public enum AdPositionCode {
		
		HOME_HEADER(10),
		
		HOME_GOODS_FEED(11),
		
		CATEGORY_SUBLIST_HEADER(20),
		
		CATEGORY_LIST_HEADER(22),
		
		CATEGORY_TAG_LIST_HEADER(24),
		
		DETAIL_CONTENT_CATEGORY(30);
		
		int code;
		
		private AdPositionCode(int code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return String.valueOf(code);
		}

	}

	private AdPositionCode adPositionCode;
	private String activityId;
	private BaseImage image;
	private int order;

	public String getActivityId() {
		return activityId;
	}

	public AdPositionCode getAdPositionCode() {
		return adPositionCode;
	}

	public BaseImage getImage() {
		return image;
	}

	public int getOrder() {
		return order;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	
	public void setAdPositionCode(AdPositionCode adPositionCode) {
		this.adPositionCode = adPositionCode;
	}
	public void setImage(BaseImage image) {
		this.image = image;
	}

	public void setOrder(int order) {
		this.order = order;
	}

}
