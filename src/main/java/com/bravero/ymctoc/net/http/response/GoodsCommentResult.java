/*
 * Holds two lists: DailyQuestion entries and YMComment entries, each a public field with a getter
 * and setter.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.DailyQuestion;
import com.bravero.ymctoc.net.model.YMComment;

import java.util.ArrayList;

public class GoodsCommentResult extends BaseResponse {

	/**
	 * Java serialization checks this value against serialized data; changing it makes earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -5335951059717002258L;

	// 当日问答
	public ArrayList<DailyQuestion> dailyQuestions;

	// 商品评论
	public ArrayList<YMComment> ymComments;

	public ArrayList<DailyQuestion> getDailyQuestions() {
		return dailyQuestions;
	}

	/**
	 * Returns the ymComments list reference, or null when it was never set.
	 */
	public ArrayList<YMComment> getYmComments() {
		return ymComments;
	}

	public void setDailyQuestions(ArrayList<DailyQuestion> dailyQuestions) {
		this.dailyQuestions = dailyQuestions;
	}

	public void setYmComments(ArrayList<YMComment> ymComments) {
		this.ymComments = ymComments;
	}
}
