/*
 * Plain model with three fields, each with a getter and a setter: a token string and two ints,
 * intervalTime and unRead, which stay 0 until set.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class AudioToken extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String audioToken;
	private int intervalTime;
	private int unRead;

	public String getAudioToken() {
		return audioToken;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setAudioToken(String audioToken) {
		this.audioToken = audioToken;
	}
	
	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}
	
	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

}
