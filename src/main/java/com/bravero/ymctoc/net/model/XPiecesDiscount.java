package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

/**
 * x件折扣封装</br>
 * 这个类的核心理念是 多个x件折扣， 组成一个数组
 */
public class XPiecesDiscount extends BaseObject {

	/**
	 * 每个Type,代表 一系列中的一个
	 */
	public enum Type {

		//平台
		PLATEFORM,

		//商户
		MERCHANT
	}

	/**
	 * type 表明是 平台折扣还是 商户折扣 , 最小的 子单位
	 */
	private Type type;

	/**
	 * desc 只是 类型描述
	 */
	private String desc;

	/**
	 * PiecesDiscount 表明买多少件折扣（最重要的信息）
	 */
	private ArrayList<PiecesDiscount> piecesDiscounts;

	public String getDesc() {
		return desc;
	}

	/**
	 * Null until set; check before iterating.
	 */
	public ArrayList<PiecesDiscount> getPiecesDiscounts() {
		return piecesDiscounts;
	}

	public Type getType() {
		return type;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPiecesDiscounts(ArrayList<PiecesDiscount> piecesDiscounts) {
		this.piecesDiscounts = piecesDiscounts;
	}

	public void setType(Type type) {
		this.type = type;
	}


	/**
	 * 数量 与 折扣率
	 */
	public class PiecesDiscount extends BaseObject {

		/**
		 * pieces 是 num of pieces x, 这个相依折扣涉及到的 商品的件数
		 */
		private int piesces;

		/**
		 * desc 是描述
		 */
		private String desc;

		/**
		 * discount 是 折扣率
		 */
		private int discount;

		/**
		 * PiecesDiscount is an inner, non-static class, so every instance needs an enclosing
		 * XPiecesDiscount, as in outer.new PiecesDiscount(3, 80).
		 */
		public PiecesDiscount() {

		}

		/**
		 * Pieces comes first and discount second. Both are int, so swapping the arguments still
		 * compiles and silently stores wrong values.
		 */
		public PiecesDiscount(int piesces, int discount) {
			this.discount = discount;
			this.piesces = piesces;
		}

		public String getDesc() {
			return desc;
		}

		public int getDiscount() {
			return discount;
		}

		public int getPiesces() {
			return piesces;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setDiscount(int discount) {
			this.discount = discount;
		}

		public void setPiesces(int piesces) {
			this.piesces = piesces;
		}
	}
}
