/*
 * Holds one AudioToken in a public field with a plain getter and setter; the token stays null
 * until assigned.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.AudioToken;

public class UploadingAudioResult extends BaseResponse {
	private static final long serialVersionUID = 1983928720348008977L;
	public AudioToken audioToken;

	public AudioToken getAudioToken() {
		return audioToken;
	}

	public void setAudioToken(AudioToken audioToken) {
		this.audioToken = audioToken;
	}

}
