package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * 属性模型
 * 
 */
public class Attribute extends BaseObject {

	private static final long serialVersionUID = 1L;
	public String name; // 属性名
	public ArrayList<AttributeValue> values; // 属性值

	/**
	 * 返回属性的名
	 * 
	 * @return 属性的名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 根据属性值ID获取属性值
	 * 
	 * @param avId
	 *            属性值ID
	 * @return 属性值
	 */
	public String getValueByAvId(String avId) {
		for (AttributeValue v : values) {
			if (v.getId().equals(avId)) {
				return v.getValue();
			}
		}
		return null;
	}

	/**
	 * 返回属性值列表
	 * 
	 * @return 属性值列表
	 */
	public ArrayList<AttributeValue> getValues() {
		return values;
	}

	/**
	 * 设置属性名
	 * 
	 * @param sName
	 *            属性名
	 */
	public void setName(String sName) {
		name = sName;
	}

	/**
	 * 设置属性值列表
	 * 
	 * @param list
	 *            属性值列表
	 */
	public void setValues(ArrayList<AttributeValue> list) {
		values = list;
	}
}
