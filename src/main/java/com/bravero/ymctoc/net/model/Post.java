/*
 * Holds a published post: the publisher, images, comment and favourite counts, a favourite flag
 * and a date kept as a plain string that is not parsed here.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

import java.util.ArrayList;

public class Post extends BaseObject {
	private static final long serialVersionUID = -4473498497762237476L;
	public int commentNum;
	public String date;
	public int favNum;
	public ArrayList<BaseImage> images;
	public boolean isFav;
	public BaseUser publicer;

	public int getCommentNum() {
		return commentNum;
	}

	public String getDate() {
		return date;
	}

	public int getFavNum() {
		return favNum;
	}

	public ArrayList<BaseImage> getImages() {
		return images;
	}

	public BaseUser getPublicer() {
		return publicer;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Under bean naming, isFav() and setFav() form a property called fav rather than isFav, which
	 * matters to tools that map fields by property name.
	 */
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public void setImages(ArrayList<BaseImage> images) {
		this.images = images;
	}

	public void setPublicer(BaseUser publicer) {
		this.publicer = publicer;
	}
}
