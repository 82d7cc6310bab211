/*
 * Holds one distance choice and its title text, with nothing but two public fields.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class NearbyDistanceModel extends BaseObject {

	private static final long serialVersionUID = -741942577829398993L;
	public float distance; //表示距离,当distance为0时,为全球地图
	public String distanceDes; //描述表达文本，适合在标题上使用，如：公里以内
}
