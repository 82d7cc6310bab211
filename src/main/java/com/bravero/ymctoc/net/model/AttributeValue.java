package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 属性值模型
 * 
 */
public class AttributeValue extends BaseObject {

	private static final long serialVersionUID = 6030171805726141298L;

	/**
	 * The HD image is held apart from imgUrl; setting one never updates the other, so callers
	 * choose which to read.
	 */
	public BaseImage hdImage;

	public BaseImage getHdImage() {
		return hdImage;
	}

	public void setHdImage(BaseImage hdImage) {
		this.hdImage = hdImage;
	}

	// 属性值图片url
	public String imgUrl;
	
	// 属性值
	public String value;


	/**
	 * 返回属性值图片url
	 * 
	 * @return 属性值图片url
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * 返回属性值
	 * 
	 * @return 属性值
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 设置属性值图片urL
	 * 
	 * @param url
	 *            属性值图片url
	 */
	public void setImgUrl(String url) {
		imgUrl = url;
	}

	/**
	 * 设置属性值
	 * 
	 * @param sValue
	 *            属性值
	 */
	public void setValue(String sValue) {
		value = sValue;
	}

}
