/*
 * Turns the button into a hold-to-talk recorder. Pressing starts the shared AudioAction recorder,
 * and releasing stops the recording and uploads it. Dragging well above the button arms a cancel,
 * which the release then applies. After a stop, the button copies the recorder's recodeTime and
 * outputFile into its own public fields.
 */
package com.bravero.ymctoc.utility.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;

public class AudioRecordButton extends Button {

	private AudioAction recorder;

	public float recodeTime = 0.0f;

	public String outputFile;
	/**
	 * Set when the finger moves more than the button's height above it, so that the next release
	 * discards the recording instead of uploading it.
	 */
	private boolean cancelPending;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AudioRecordButton(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The singleton is fetched again on every event, so every button shares one recorder
		// state.
		recorder = AudioAction.getInstance();
		recorder.setmContext(getContext(), null);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (recorder.RECODE_STATE != AudioAction.RECORD_ING) {
				// 开始录制之前，弹出一个提示框，并且改变按钮的背景
				recorder.showVoiceDialog(getContext());
				this.setBackgroundResource(R.drawable.btn_talk_record_normal);
			}
			recorder.startRecordAudio(new AudioAction.DelayCallback() {

				@Override
				public void delayCallback() {
					// 录制时间过长时，停止录制并上传
					AudioRecordButton.this
							.setBackgroundResource(R.drawable.btn_talk_record_press);
					recorder.showTimeLongToast(getContext());
					stopAndUpload();
				}
			});
			break;
		case MotionEvent.ACTION_UP:
			if (cancelPending) {
				cancelPending = false;
				AudioAction.getInstance().cancelRecording();
				this.setBackgroundResource(R.drawable.btn_talk_record_press);
			} else if (recorder.RECODE_STATE == AudioAction.RECORD_ING) {
				// A recording with recodeTime below 1.0 only gets a warning and no upload.
				if (recorder.recodeTime < 1.0f) {
					recorder.showWarnToast(getContext());
					this.setBackgroundResource(R.drawable.btn_talk_record_press);
				} else {
					this.setBackgroundResource(R.drawable.btn_talk_record_press);
					stopAndUpload();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture discards the recording without uploading.
			cancelPending = false;
			if (recorder.RECODE_STATE == AudioAction.RECORD_ING) {
				recorder.cancelRecording();
			}
			this.setBackgroundResource(R.drawable.btn_talk_record_press);
			break;
		case MotionEvent.ACTION_MOVE:
			// Y is measured from the button's top, so with a height of 120 the cancel arms at y <
			// -120 and disarms once y is back above 0.
			if (event.getY() < -this.getHeight() && !cancelPending) {
				cancelPending = true;
				recorder.showReleaseDialog(getContext());
			} else if (event.getY() > 0 && cancelPending) {
				cancelPending = false;
				recorder.showVoiceDialog(getContext());
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private void stopAndUpload() {
		recorder.stopRecording();
		recodeTime = recorder.recodeTime;
		outputFile = recorder.outputFile;
		// The upload runs only when a file was produced and the view's context is that activity.
		if (outputFile != null && getContext() instanceof PrivateMsgTalkingActivity)
			((PrivateMsgTalkingActivity) getContext()).upLoadingAudio();
	}
}
